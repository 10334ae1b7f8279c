/*
 * Shows the red packet order passed in the intent and loads the user's wallet. It lets the user
 * pay by wallet balance, Alipay or WeChat. Each method calls RedPacketAPI.pay with a method string
 * and a callback bound to this screen through the RedPacketPaymentScreen accessors. A WeChat
 * result is picked up in onResume from the application's WXPayStatus. On success it opens
 * SendLuckyMoneyActivity with the order id and closes this screen.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.film.PayPasswordDialog;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.ui.wallet.redpackage.AlipayCallback;
import us.melretix.biketicket.ui.wallet.redpackage.BalanceCallback;
import us.melretix.biketicket.ui.wallet.redpackage.RedPacketPaymentScreen;
import us.melretix.biketicket.ui.wallet.redpackage.ReloadHandler;
import us.melretix.biketicket.ui.wallet.redpackage.WeChatCallback;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ThemeUtil;
import us.melretix.biketicket.util.ViewId;

public class LuckyMoneyPaymentActivity extends BaseActivity implements RedPacketPaymentScreen {

	final static String TAG = LuckyMoneyPaymentActivity.class.getSimpleName();

	@ViewId(R.id.amount)
	private TextView amountText;

	@ViewId(R.id.balance)
	TextView balanceView;

	@ViewId(R.id.orderId)
	private TextView orderIdText;

	@ViewId(R.id.wallet_payment)
	private LinearLayout walletOption;

	@ViewId(R.id.alipay_payment)
	private LinearLayout alipayOption;

	@ViewId(R.id.wechart_payment)
	private LinearLayout wechatOption;

	@ViewId(R.id.pay_method_wallet_checkbox)
	CheckBox balanceCheckBox;

	@ViewId(R.id.pay_method_alipay_checkbox)
	CheckBox alipayCheckBox;

	@ViewId(R.id.pay_method_wechart_checkbox)
	CheckBox wechatCheckBox;

	@ViewId(R.id.pay_method_wallet_label)
	TextView balanceLabel;

	@ViewId(R.id.insufficient_balance_text)
	private TextView insufficientBalanceText;

	/**
	 * 余额支付对话框
	 */
	PayPasswordDialog paymentDialog;

	/**
	 * 微信支付
	 */
	IWXAPI wxApi;

	/**
	 * payWithWallet and updateBalanceWarning read wallet.amount, so they rely on the wallet having
	 * been loaded first.
	 */
	Wallet wallet;

	LuckyMoney luckyMoney;

	String paymentMethod = "alipay";

	/**
	 * Together with isLoading, this decides whether loadWallet shows a progress dialog. The first
	 * load, from onCreate, shows none.
	 */
	boolean isFirstLoad = true;

	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment);

		initToolBar();

		ThemeUtil.apply(this);

		// initViews reads fields of luckyMoney straight away, so the "redPacketOrder" extra must
		// be present.
		luckyMoney = (LuckyMoney) getIntent().getSerializableExtra(
				"redPacketOrder");
		initViews();

		loadWallet();
	}

	private void initViews() {
		amountText.setText("￥ " + luckyMoney.amount);
		orderIdText.setText("订单编号：" + luckyMoney.out_id);
		mToolBarHelper.setTitleViewText("红包支付");

		balanceView.setOnClickListener(new BalanceViewClickListener(this));

		insufficientBalanceText.setOnClickListener(new BalanceWarningClickListener(this));

		PaymentOptionClickListener optionClickListener = new PaymentOptionClickListener(this);

		walletOption.setOnClickListener(optionClickListener);

		wechatOption.setOnClickListener(optionClickListener);

		alipayOption.setOnClickListener(optionClickListener);
	}

	final void loadWallet() {
		if (!isFirstLoad && !isLoading) {
			showProgressDialog("正在加载钱包");
		}
		isFirstLoad = false;
		WalletAPI.myWallet(mLocalUser.getApiToken(), new WalletCallback(this, mActivity));
	}

	final void hideBalanceWarning() {
		insufficientBalanceText.setVisibility(View.GONE);
	}

	/**
	 * Bound to this screen and handed to callbacks through handler().
	 */
	Handler handler = new ReloadHandler<>(this);

	/**
	 * Shows the warning only when the amount is above the balance. With a balance of 20, an amount
	 * of 30 shows it and an amount of 20 hides it.
	 */
	void updateBalanceWarning(double amount) {
		if (amount > wallet.amount) {
			insufficientBalanceText.setVisibility(View.VISIBLE);
		} else {
			insufficientBalanceText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The cancellation flag is set just before the send screen is started. When it is set on
		// resume, this screen closes instead of handling a payment result again.
		if (mLocalUser.isCancellation()) {
			finish();
		} else {
			BikeApplication application = (BikeApplication) getApplication();
			// Clears any dialog left from preparing a WeChat payment once the user is back.
			dismissProgressDialog();
			switch (application.WXPayStatus) {
			case BaseResp.ErrCode.ERR_OK:
				// Resets the status so that a later resume does not start the send screen a second
				// time.
				application.WXPayStatus = 1;
				dismissProgressDialog();

				Intent intent = new Intent(LuckyMoneyPaymentActivity.this,
						SendLuckyMoneyActivity.class);
				intent.putExtra("msg", "outRedToPay");
				intent.putExtra("id", luckyMoney.out_id);
				BikeLog.d(TAG, "坑爹啊啊");
				mLocalUser.setCancellation(true);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Sends the password typed in the payment dialog with the method "balance".
	 */
	void payWithBalance(String password) {
		showProgressDialog("正在用单车币支付...");
		RedPacketAPI.pay(mLocalUser.getApiToken(), luckyMoney.out_id, "balance", password,
				new BalanceCallback<>(this, mActivity));
	}

	final void payWithWechat() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// Stops with a message if WeChat is missing or too old to support payment, before any
		// order request is made.
		if (!wxApi.isWXAppInstalled()) {
			showLongToast("您还未安装微信,无法完成支付,请先安装微信");
		} else if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
			showLongToast("您的微信暂不支持微信支付功能,请更新后重试");

		} else if (luckyMoney != null) {

			showProgressDialog("正在准备支付...");
			RedPacketAPI.pay(mLocalUser.getApiToken(), luckyMoney.out_id, "wepay", "",
					new WeChatCallback<>(this, mActivity));
		}
	}

	final void payWithWallet() {
		// Checks the balance on the client before asking for a password.
		if (luckyMoney.amount > wallet.amount) {
			showShortToast("账户余额不足");
		} else {
			paymentDialog = new PayPasswordDialog.Builder(this).setOnPayClickListener(
					new PayDialogListener(this)).create();
			paymentDialog.show();
			paymentDialog.forceToShowInput();
		}
	}

	final void payWithAlipay() {
		showProgressDialog("正在准备支付...");
		RedPacketAPI.pay(mLocalUser.getApiToken(), luckyMoney.out_id,
				"alipay", "", new AlipayCallback<>(this, mActivity));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 10 marks the wallet as having a payment password. Request code 100 clears
		// isLoading and reloads the wallet, so the reload shows a progress dialog.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10) {
				wallet.have_password = true;
			}

			if (requestCode == 100) {
				isLoading = false;
				loadWallet();
			}
		}
	}

	/**
	 * These accessors let the payment callbacks read this screen's order, WeChat API, handler and
	 * follow-up screen.
	 */
	@Override
	public LuckyMoney luckyMoney() {
		return luckyMoney;
	}

	@Override
	public IWXAPI wxApi() {
		return wxApi;
	}

	@Override
	public Handler handler() {
		return handler;
	}

	@Override
	public Class<? extends Activity> sendScreen() {
		return SendLuckyMoneyActivity.class;
	}
}
