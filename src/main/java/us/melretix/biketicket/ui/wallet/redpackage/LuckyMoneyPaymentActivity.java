/*
 * Pays an already created red-packet order, passed as "redPacketOrder", by wallet balance, WeChat
 * or Alipay. onCreate shows the order's amount and out_id, binds the pay button, the
 * insufficient-funds text and the three method rows to listeners holding this activity, then
 * requests the wallet through WalletAPI.myWallet. payWithBalance sends the entered password with
 * method "balance", and the WeChat and Alipay paths send an empty password. The class also serves
 * as a RedPacketPaymentScreen, exposing the order, the WeChat API object, a ReloadHandler and
 * SendLuckyMoneyActivity through the interface methods at the end.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.film.PayPasswordDialog;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class LuckyMoneyPaymentActivity extends BaseActivity implements RedPacketPaymentScreen {
    static final String TAG = LuckyMoneyPaymentActivity.class.getSimpleName();
    @ViewInject(R.id.payButton)
    TextView payButton;
    @ViewInject(R.id.outIdText)
    private TextView outIdText;
    @ViewInject(R.id.amountText)
    private TextView amountText;
    @ViewInject(R.id.wechatLayout)
    private LinearLayout wechatRow;
    @ViewInject(R.id.alipayLayout)
    private LinearLayout alipayRow;
    @ViewInject(R.id.balanceRow)
    private LinearLayout balanceRow;

    @ViewInject(R.id.wechatCheck)
    CheckBox wechatCheck;
    @ViewInject(R.id.alipayCheck)
    CheckBox alipayCheck;
    @ViewInject(R.id.balanceCheck)
    CheckBox balanceCheck;
    @ViewInject(R.id.balanceHint)
    TextView balanceHint;
    @ViewInject(R.id.insufficientText)
    private TextView insufficientText;

    IWXAPI wxApi;
    /**
     * updateInsufficient, showPasswordDialog and onActivityResult all dereference this field, so
     * they need a loaded wallet.
     */
    Wallet wallet;
    PayPasswordDialog payDialog;
    String paymentMethod = "alipay";
    /**
     * loadWallet shows its progress dialog only when neither flag is true. For example, onCreate's
     * first call runs with firstLoad true and shows nothing, while a later call with pendingReload
     * false shows the dialog.
     */
    boolean firstLoad = true;
    boolean pendingReload = false;
    Handler handler = new ReloadHandler<>(this);
    LuckyMoney luckyMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_moeny_payment);
        initToolBar();
        ViewInjector.inject(this);
        // The order must be present: initViews reads its amount and out_id right away.
        luckyMoney = (LuckyMoney) getIntent().getSerializableExtra("redPacketOrder");

        initViews();
        loadWallet();
    }

    private void initViews() {
        amountText.setText("" + Formatter.formatPrice(luckyMoney.amount));
        outIdText.setText("" + luckyMoney.out_id);

        mToolBarHelper.setTitleViewText("");
        payButton.setOnClickListener(new PayClickListener(this));
        insufficientText.setOnClickListener(new InsufficientClickListener(this));

        PaymentRowListener rowListener = new PaymentRowListener(this);
        wechatRow.setOnClickListener(rowListener);
        balanceRow.setOnClickListener(rowListener);
        alipayRow.setOnClickListener(rowListener);
    }

    final void loadWallet() {
        if (!firstLoad && !pendingReload) {
            showProgressDialog("正在加载钱包");
        }
        // Cleared before the request, so every later loadWallet call counts as a reload.
        firstLoad = false;
        WalletAPI.myWallet(mLocalUser.getApiToken(), new WalletCallback(this, mActivity));
    }

    final void hideInsufficient() {
        insufficientText.setVisibility(View.GONE);
    }

    void updateInsufficient(double amount) {
        // The test is strictly greater, so an amount equal to the balance counts as enough; for
        // example, 10.0 against a balance of 10.0 hides the text.
        if (amount > wallet.amount) {
            insufficientText.setVisibility(View.VISIBLE);
        } else {
            insufficientText.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalUser.isCancellation()) {
            finish();
        } else {
            BikeApplication application = (BikeApplication) getApplication();
            // The dialog is dismissed on every resume, before the status check.
            dismissProgressDialog();
            // Only status 0 has a case, and any other value leaves the screen open. At 0 the
            // status is reset to 1 so a later resume does not repeat this branch. The order's
            // out_id then goes to SendLuckyMoneyActivity with msg "outRedToPay", and cancellation
            // is set so screens that finish on that flag, such as CreateLuckyMoneyActivity, close
            // when they resume.
            switch (application.WXPayStatus) {
                case 0:
                    application.WXPayStatus = 1;
                    dismissProgressDialog();
                    Intent intent = new Intent(this, SendLuckyMoneyActivity.class);
                    intent.putExtra("msg", "outRedToPay");
                    intent.putExtra("id", luckyMoney.out_id);
                    Logger.log(TAG, "");
                    mLocalUser.setCancellation(true);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    final void payWithBalance(String password) {
        showProgressDialog("正在用单车币支付...");
        RedPacketAPI.pay(mLocalUser.getApiToken(), luckyMoney.out_id,
                "balance", password, new BalanceCallback<>(this, mActivity));
    }

    final void payWithWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.registerApp("");
        // The same order of checks as on the recharge payment screen applies: not installed, then
        // too old, and only then is the order checked and sent.
        if (!wxApi.isWXAppInstalled()) {
            showShortToast("您还未安装微信,无法完成支付,请先安装微信");
        } else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
            // installed WeChat is too old for payments
            showShortToast("您的微信暂不支持微信支付功能,请更新后重试");
        } else {
            // A null order skips the request silently, even after the WeChat checks pass.
            if (luckyMoney != null) {
                showProgressDialog("正在准备支付...");
                RedPacketAPI.pay(mLocalUser.getApiToken(), luckyMoney.out_id,
                        "wepay", "", new WeChatCallback<>(this, mActivity));
            }
        }

    }

    final void showPasswordDialog() {
        // This uses the same strict comparison as updateInsufficient, so an equal balance proceeds
        // to the dialog. clearPassword is called after show on each new dialog instance.
        if (luckyMoney.amount > wallet.amount) {
            showLongToast("账户余额不足");
        } else {
            payDialog = new PayPasswordDialog.Builder(this).setOnPayClickListener(new PasswordCallback(this)).create();
            payDialog.show();
            payDialog.clearPassword();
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
        // Only RESULT_OK results are handled. Request code 10 marks the loaded wallet as having a
        // pay password without reloading it. Code 100 clears pendingReload and reloads, and since
        // firstLoad is already false, that reload shows the progress dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                wallet.have_password = true;
            }
            if (requestCode == 100) {
                pendingReload = false;
                loadWallet();
            }
        }
    }

    @Override
    public LuckyMoney luckyMoney() {
        return luckyMoney;
    }

    /**
     * This returns null until payWithWeChat has run at least once, because wxApi is assigned only
     * there.
     */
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
