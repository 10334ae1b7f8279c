/*
 * Lets a user pay for a recharge order with either Alipay or WeChat Pay. onCreate asks the server
 * to create the order, either for a package id or for a custom amount. It stores the order in
 * orderPay and shows it on screen. The pay button dispatches on pay_type, which the two option
 * rows set. The Alipay result travels from a worker thread through AlipayHandler to the main
 * thread. The WeChat result is read from the application's WXPayStatus in onResume. Both success
 * paths set the local user's cancellation flag and then finish the activity.
 */
package us.melretix.biketicket.wallet.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RechargeAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.OrderPayment;
import us.melretix.biketicket.model.PayResult;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class RechargePaymentActivity extends BaseActivity {
    /**
     * Message.what code that marks the Alipay result messages, so handleMessage can tell them from
     * any other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String LogTag = "RechargePaymentActivity";
    @ViewInject(R.id.layout_alipay)
    private LinearLayout layoutAlipay;
    @ViewInject(R.id.layout_wepay)
    private LinearLayout layoutWepay;
    @ViewInject(R.id.cb_alipay)
    CheckBox cbAlipay;
    @ViewInject(R.id.cb_wepay)
    CheckBox cbWepay;
    @ViewInject(R.id.pay)
    TextView pay;
    @ViewInject(R.id.out_id)
    TextView out_id;
    @ViewInject(R.id.price)
    TextView price;

    /**
     * Created in onCreate. The payment thread posts its result here so that the result is handled
     * on the main thread.
     */
    AlipayHandler mHandler;
    /**
     * Stays null until the server's create call succeeds. Both pay methods return without a
     * request while it is null.
     */
    Rechage.Package orderPay;
    private User user;
    /**
     * Holds only "alipay" or "wepay". The option-row listener writes it and the pay button's
     * switch reads it.
     */
    String pay_type = "alipay";
    /**
     * Rebuilt on every onWepay call and kept in a field so the server callback can send the PayReq
     * through it.
     */
    IWXAPI iwxapi;

    /**
     * Asks the server for a signed Alipay order string for orderPay.out_id, then hands that string
     * to the Alipay SDK on a new thread.
     */
    final void onAlipay() {
        if (orderPay != null) {
            showProgressDialog("正在准备支付...");
            RechargeAPI.pay(user.api_token, orderPay.out_id, "alipay", new RestResponseHandler(mActivity) {
                @Override
                public void onSuccess(int statusCode, String content) {
                    dismissProgressDialog();
                    Gson gson = new Gson();
                    // Here sign is a plain string, which is passed unchanged to PayTask.
                    final OrderPayment<String> payment = gson.fromJson(content, new TypeToken<OrderPayment<String>>() {
                    }.getType());
                    // If sign is empty the flow just stops after the dialog is dismissed, and no
                    // SDK call or message follows.
                    if (!TextUtils.isEmpty(payment.sign)) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargePaymentActivity.this);
                                String result = alipay.pay(payment.sign, true); //调用支付接口支付
                                // PayTask.pay blocks until the Alipay flow returns, so the result
                                // goes back to the main thread as a message instead of touching
                                // views from this thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

                @Override
                public void onFailure(int status, String errorMsg, Throwable e) {
                    dismissProgressDialog();
                    // status 0: the request got no response
                    if (status == 0) {
                        showShortToast("网络不太给力，请重试！");
                    }
                    // The error toast also appears in the no-response case, so the user sees both
                    // toasts.
                    showErrorToast(errorMsg);
                }
            });
        }
    }

    /**
     * Checks that WeChat is installed and supports payment before fetching the server-side sign,
     * then sends a payment request to WeChat.
     */
    final void onWepay() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        if (!iwxapi.isWXAppInstalled()) {
            showLongToast("您还未安装微信,无法完成支付,请先安装微信");
            return;
        }

        // lowest WeChat API level that supports payment
        if (iwxapi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            showLongToast("您的微信暂不支持微信支付功能,请更新后重试");
            return;
        }
        // The order check comes after the WeChat checks, so the install and version messages can
        // appear even while the order is still loading.
        if (orderPay == null) {
            return;
        }
        showProgressDialog("正在准备支付...");
        RechargeAPI.pay(user.api_token, orderPay.out_id, "wepay", new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String content) {
                dismissProgressDialog();
                Gson gson = new Gson();
                // For WeChat, sign is a structured object whose fields are copied one by one into
                // PayReq.
                final OrderPayment<OrderPayment.WepaySign> payment = gson.fromJson(content, new TypeToken<OrderPayment<OrderPayment.WepaySign>>() {
                }.getType());
                BikeLog.d(LogTag, "开始微信支付.");
                PayReq req = new PayReq();
                req.appId = payment.sign.appid;
                req.partnerId = payment.sign.partnerid;
                req.prepayId = payment.sign.prepayid;
                req.packageValue = payment.sign.package_value;
                req.nonceStr = payment.sign.noncestr;
                req.timeStamp = payment.sign.timestamp;
                req.sign = payment.sign.sign;
                // Control passes to the WeChat app. This activity learns the outcome only through
                // application.WXPayStatus, which is checked when onResume runs again.
                iwxapi.sendReq(req);
            }

            @Override
            public void onFailure(int status, String errorMsg, Throwable e) {
                dismissProgressDialog();
                // status 0: the request got no response
                if (status == 0) {
                    showShortToast("网络不太给力，请重试！");
                }
                showErrorToast(errorMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_payment);
        initToolBar();
        ViewUtils.inject(this);
        mHandler = new AlipayHandler(this);
        // If the extra "other" is true, the "amount" extra is used for a custom order. Otherwise
        // the "id" extra selects a package.
        String id = getIntent().getStringExtra("id");
        boolean isCustom = getIntent().getBooleanExtra("other",false);
        String amount = getIntent().getStringExtra("amount");
        // Read once here. Its api_token is used by every server call in the activity.
        user = mLocalUser.get();
        mToolBarHelper.setTitleViewText("订单支付");

        // Keeps pay_type and the two checkboxes in step, so a click leaves exactly one box
        // checked.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_alipay:
                        pay_type = "alipay";
                        cbAlipay.setChecked(true);
                        cbWepay.setChecked(false);
                        break;
                    case R.id.layout_wepay:
                        pay_type = "wepay";
                        cbAlipay.setChecked(false);
                        cbWepay.setChecked(true);
                        break;
                }
            }
        };

        layoutAlipay.setOnClickListener(listener);
        layoutWepay.setOnClickListener(listener);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (pay_type) {
                    case "alipay":
                        onAlipay();
                        break;
                    case "wepay":
                        onWepay();
                        break;
                }
            }
        });

        // Both branches fill orderPay and the same three views. Only the custom branch adds the
        // formatted price to the price text.
        if (isCustom)
        {
            RechargeAPI.createOther(user.api_token, amount, new RestResponseHandler(mActivity) {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Gson gson = new Gson();
                    orderPay = gson.fromJson(content, new TypeToken<Rechage.Package>() {
                    }.getType());
                    out_id.setText(orderPay.out_id);
                    // For example, a price of 10 gives the name followed by "￥10.00", and the
                    // button reads "支付(￥10.00)".
                    price.setText(orderPay.name + String.format("￥%.2f", orderPay.price));
                    pay.setText(String.format("支付(￥%.2f)", orderPay.price));
                }

                @Override
                public void onFailure(int status, String errorMsg, Throwable e) {
                    // Unlike the pay calls, a failure with status 0 shows nothing here, and
                    // orderPay stays null.
                    if (status != 0) {
                        showErrorToast(errorMsg);
                    }

                }
            });
        }else {
            RechargeAPI.createPackage(user.api_token, id, new RestResponseHandler(mActivity) {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Gson gson = new Gson();
                    orderPay = gson.fromJson(content, new TypeToken<Rechage.Package>() {
                    }.getType());
                    out_id.setText(orderPay.out_id);
                    price.setText(orderPay.name);
                    pay.setText(String.format("支付(￥%.2f)", orderPay.price));
                }

                @Override
                public void onFailure(int status, String errorMsg, Throwable e) {
                    if (status != 0) {
                        showErrorToast(errorMsg);
                    }

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both payment success paths set this flag before they finish. If it is set, any resume
        // closes the activity at once.
        if (mLocalUser.isCancellation())
        {
            finish();
            return;
        }
        BikeApplication application = (BikeApplication)getApplication();
        // WXPayStatus 0: the WeChat payment finished; 1: reset state
        if ( application.WXPayStatus == BaseResp.ErrCode.ERR_OK)
        {
            // Resets the status so a later resume does not repeat the success toast and finish.
            application.WXPayStatus = 1;
            dismissProgressDialog();
            showLongToast("充值支付完成.请稍后查看账户余额.");
            mLocalUser.setCancellation(true);
            finish();
        }else {
            // Any other status only clears the dialog that onWepay left open while WeChat was in
            // front.
            dismissProgressDialog();
        }
    }

    /**
     * A static class holding a weak reference, so the pending message and the delayed runnable do
     * not keep the activity alive.
     */
    static class AlipayHandler extends Handler {
        WeakReference<RechargePaymentActivity> reference = null;

        AlipayHandler(RechargePaymentActivity activity) {
            reference = new WeakReference<RechargePaymentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    BikeLog.d(LogTag, msg.obj.toString());
                    // The status string is taken out of the raw SDK result by PayResult. Only an
                    // exact "9000" takes the confirm-and-finish path, and every other value just
                    // resets the UI.
                    if (TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
                        reference.get().showProgressDialog("正在确认支付状态...");
                        // handleMessage runs on the main thread, so this new Handler posts the
                        // delayed runnable there. The activity closes after 3000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have been collected during the 3-second delay,
                                // so the runnable does nothing in that case.
                                if (reference.get() == null) {
                                    return;
                                }
                                reference.get().dismissProgressDialog();
                                reference.get().showShortToast("充值支付完成.请稍后查看账户余额.");
                                reference.get().mLocalUser.setCancellation(true);
                                reference.get().finish();
                            }
                        }, 3000);
                        reference.get().pay.setEnabled(true);
                    } else {
                        reference.get().pay.setEnabled(true);
                        reference.get().dismissProgressDialog();
                    }
                    break;
            }
        }
    }
}
