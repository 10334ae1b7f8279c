/*
 * Creates a recharge order and then pays it through WeChat or Alipay. onCreate reads the launching
 * Intent: with "other" true it creates an order for a free "amount", and otherwise it creates one
 * for package "id". Each request gets a callback bound to this activity. Both pay methods send
 * nothing while selectedPackage is null, and both use its out_id. onResume reads the
 * application-wide WXPayStatus: at 0 it resets the status to 1, flags the local user as cancelled
 * and finishes, which also closes other screens that finish on that flag when they resume.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RechargeAPI;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class RechargePaymentActivity extends BaseActivity {
    @ViewInject(R.id.wechatLayout)
    private LinearLayout wechatLayout;
    @ViewInject(R.id.alipayLayout)
    private LinearLayout alipayLayout;
    @ViewInject(R.id.wechatCheck)
    CheckBox wechatCheck;
    @ViewInject(R.id.alipayCheck)
    CheckBox alipayCheck;
    @ViewInject(R.id.rechargeAmountText)
    TextView amountText;
    @ViewInject(R.id.payButton)
    TextView rechargeButton;
    @ViewInject(R.id.payLimitText)
    TextView hintText;

    IWXAPI wxApi;
    /**
     * Both payWithWeChat and payWithAlipay require this to be non-null and send its out_id as the
     * order to pay.
     */
    Rechage.Package selectedPackage;
    PaymentOrderHelper orderHelper;
    private User user;
    String paymentMethod = "alipay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_recharge_payment);
        initToolBar();
        ViewInjector.inject(this);

        orderHelper = new PaymentOrderHelper(this);
        String id = getIntent().getStringExtra("id");
        boolean other = getIntent().getBooleanExtra("other", false);
        String amount = getIntent().getStringExtra("amount");

        // The user is read once here, and its api_token goes with every request this screen sends.
        user = mLocalUser.get();
        mToolBarHelper.setTitleViewText(getString(R.string.charge_money));
        PaymentMethodListener methodListener = new PaymentMethodListener(this);
        wechatLayout.setOnClickListener(methodListener);
        alipayLayout.setOnClickListener(methodListener);
        rechargeButton.setOnClickListener(new RechargeClickListener(this));

        // "other" defaults to false, so an Intent without it always takes the package path using
        // the "id" extra.
        if (other) {
            showProgressDialog(getString(R.string.loading));
            RechargeAPI.createOther(user.api_token, amount, new RechargeByAmountCallback(this, mActivity));
        } else {
            showProgressDialog("正在创建订单...");
            RechargeAPI.createPackage(user.api_token, id, new OrderCallback(this, mActivity));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalUser.isCancellation()) {
            finish();
        } else {
            BikeApplication application = (BikeApplication) getApplication();
            // The status lives on the application object, so it is shared across activities.
            // Resetting it to 1 stops a later resume from taking this branch again, and setting
            // cancellation before finish makes screens that check isCancellation in onResume, such
            // as RechargeActivity, close too.
            if (application.WXPayStatus == 0) {
                application.WXPayStatus = 1;
                dismissProgressDialog();
                showShortToast("充值支付完成.请稍后查看账户余额.");
                mLocalUser.setCancellation(true);
                finish();
            }else{
                // Any status other than 0 only dismisses the progress dialog and keeps the screen
                // open.
                dismissProgressDialog();
            }

        }
    }

    final void payWithWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.registerApp("");
        // The checks run in order: WeChat not installed, then WeChat too old, then whether an
        // order exists. A request with method "wepay" is sent only when all three pass.
        if (!wxApi.isWXAppInstalled()) {
            showShortToast("您还未安装微信,无法完成支付,请先安装微信");
        } else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
            // installed WeChat is too old for payments
            showShortToast("您的微信暂不支持微信支付功能,请更新后重试");
        } else if (selectedPackage != null) {
            showProgressDialog("正在准备支付...");
            RechargeAPI.pay(user.api_token, selectedPackage.out_id, "wepay", new WeChatPayCallback(this, mActivity));
        }
    }

    final void payWithAlipay() {
        // Without a created order, the tap does nothing and shows no message.
        if (selectedPackage != null) {
            showProgressDialog("正在准备支付...");
            RechargeAPI.pay(user.api_token, selectedPackage.out_id, "alipay", new AlipayPayCallback(this, mActivity));
        }
    }

}
