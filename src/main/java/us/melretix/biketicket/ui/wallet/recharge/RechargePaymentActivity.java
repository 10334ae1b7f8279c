package us.melretix.biketicket.ui.wallet.recharge;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RechargeApi;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.base.BikeApplication;
import us.melretix.biketicket.utils.ViewInject;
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
    Rechage.Package selectedPackage;
    PaymentOrderHelper orderHelper;
    private User user;
    String paymentMethod = "alipay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_payment);
        initToolbar();
        ViewInjector.inject(this);

        orderHelper = new PaymentOrderHelper(this);
        String id = getIntent().getStringExtra("");
        boolean other = getIntent().getBooleanExtra("other", false);
        String amount = getIntent().getStringExtra("amount");

        user = userSession.getUser();
        toolbar.setTitle(getString(R.string.charge_money));
        PaymentMethodListener methodListener = new PaymentMethodListener(this);
        wechatLayout.setOnClickListener(methodListener);
        alipayLayout.setOnClickListener(methodListener);
        rechargeButton.setOnClickListener(new RechargeClickListener(this));

        if (other) {
            showProgress(getString(R.string.loading));
            RechargeApi.createOrder(user.api_token, amount, new RechargeByAmountCallback(this, loader));
        } else {
            showProgress("正在创建订单...");
            RechargeApi.loadOrder(user.api_token, id, new OrderCallback(this, loader));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userSession.isLoggedOut()) {
            finish();
        } else {
            BikeApplication application = (BikeApplication) getApplication();
            if (application.envType == 0) {
                application.envType = 1;
                hideProgress();
                showToast("充值支付完成.请稍后查看账户余额.");
                userSession.setNeedRefresh(true);
                finish();
            }else{
                hideProgress();
            }

        }
    }

    final void payWithWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.registerApp("");
        if (!wxApi.isWXAppInstalled()) {
            showToast("您还未安装微信,无法完成支付,请先安装微信");
        } else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
            // installed WeChat is too old for payments
            showToast("您的微信暂不支持微信支付功能,请更新后重试");
        } else {
            showProgress("正在准备支付...");
            RechargeApi.payOrder(user.api_token, selectedPackage.out_id, "wepay", new WeChatPayCallback(this, loader));
        }
    }

    final void payWithAlipay() {
        if (selectedPackage != null) {
            showProgress("正在准备支付...");
            RechargeApi.payOrder(user.api_token, selectedPackage.out_id, "alipay", new AlipayPayCallback(this, loader));
        }
    }

}
