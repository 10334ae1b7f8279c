/*
 * Lets the user pay for the red-packet order passed in the launching intent, using Alipay, WeChat
 * Pay or the in-app wallet balance. onCreate shows the order, loads the wallet in the background
 * to learn the balance and whether a payment password exists, and wires the method rows that set
 * the payment string the pay button dispatches on. Every channel first calls RedPacketAPI.pay for
 * the order. Alipay then runs its SDK on a worker thread and reports to mHandler, WeChat hands a
 * PayReq to the WeChat app and onResume checks the stored outcome, and balance asks for a
 * password. Each success path sets the local user's cancellation flag, opens
 * SendTypeRedEnvelopeActivity with the order id and finishes.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.film.PayPasswordDialog;
import us.melretix.biketicket.film.SetPayPasswordActivity;
import us.melretix.biketicket.model.PayResult;
import us.melretix.biketicket.model.RedPacket;
import us.melretix.biketicket.model.RedPacketPayment;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class RedEnvelopePaymentActivity extends BaseActivity {

    @ViewInject(R.id.txt_sum_red_money)
    private TextView txt_sum_red_money;

    @ViewInject(R.id.txt_red_out_id)
    private TextView txt_red_out_id;

    @ViewInject(R.id.layout_alipay)
    private LinearLayout layoutAlipay;

    @ViewInject(R.id.layout_wepay)
    private LinearLayout layoutWepay;

    @ViewInject(R.id.layout_balance)
    private LinearLayout layoutBalance;

    @ViewInject(R.id.txt_wallet_balance)
    TextView txtBalance;

    @ViewInject(R.id.cbox_alipay)
    CheckBox cbPayAlipay;

    @ViewInject(R.id.cbox_wepay)
    CheckBox cbPayWepay;

    @ViewInject(R.id.cbox_balance)
    CheckBox cbPayBalance;

    @ViewInject(R.id.btn_red_pay)
    TextView btnPay;

    /**
     * Request code passed to startActivityForResult for SetPayPasswordActivity and matched again
     * in onActivityResult.
     */
    private static final int REQUEST_SET_PASSWORD = 10;
    static final String LogTag = RedEnvelopePaymentActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it, and
     * the pay methods and the delayed success runnables read it later.
     */
    static RedPacket redPacketOrder;
    /**
     * False until the myWallet response arrives; set again after a successful password setup.
     */
    boolean hadPayPassword;
    /**
     * Stays 0 until myWallet succeeds, so a balance payment tapped earlier is refused for any
     * positive amount, e.g. an amount of 5.0 is greater than 0f and gives the low-balance toast.
     */
    float balance_of_account = 0f;
    PayPasswordDialog payDialog;
    IWXAPI iwxapi;
    /**
     * Holds alipay, wepay or balance, the same strings each pay method sends as the channel to
     * RedPacketAPI.pay; starts as alipay.
     */
    String payment = "alipay";


    /** 支付宝支付sdk标志*/
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Called from the password dialog; pays from the wallet with the entered password.
     */
    final void balanceToPay(final String password) {

        showProgressDialog("正在用单车币支付...");

        // In the failure callback a status of 0 gets a generic network-retry toast, and any other
        // status shows the server's error message; the same rule is used by all three channels.
        RedPacketAPI.pay(mLocalUser.get().api_token, redPacketOrder.out_id, "balance",password, new RestResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                dismissProgressDialog();
                if (statusCode != 0) {
                    showErrorToast(error_msg);
                } else {
                    showLongToast("网络不给力,请重试~");
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                dismissProgressDialog();
                BikeLog.d(LogTag, "支付完成.");

                // The progress dialog is reused to show the success text; the delayed runnable
                // dismisses it before leaving.
                showProgressDialog(getString(R.string.red_pay_success));

                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Intent redReceiveIntent = new Intent(RedEnvelopePaymentActivity.this, SendTypeRedEnvelopeActivity.class);
                        redReceiveIntent.putExtra("msg", "outRedToPay");
                        redReceiveIntent.putExtra("id",redPacketOrder.out_id);
                        startActivity(redReceiveIntent);
                        // Setting this flag makes onResume finish rather than handle a WeChat
                        // result if this screen comes back to the front.
                        mLocalUser.setCancellation(true);
                        finish();
                    }
                };
                // Waits 2000 ms so the success text stays visible before the switch to
                // SendTypeRedEnvelopeActivity.
                handler.postDelayed(runnable, 2000);

            }
        });

    }

    final void checkBalanceCanPay() {
        if (redPacketOrder != null) {
            if (redPacketOrder.amount > balance_of_account) {
                if (payment.equalsIgnoreCase("balance")) {
                }
            }
        }
    }

    /**
     * Asks the server for the signed Alipay order string, then runs the Alipay SDK off the main
     * thread; the progress dialog stays up until mHandler receives the result.
     */
    final void toAliPay() {
        if (redPacketOrder != null) {

            showProgressDialog("正在准备支付...");

            RedPacketAPI.pay(mLocalUser.get().api_token, redPacketOrder.out_id, "alipay", "", new RestResponseHandler(mActivity) {
                @Override
                public void onFailure(int statusCode, String error_msg, Throwable t) {
                    dismissProgressDialog();
                    if (statusCode != 0) {
                        showErrorToast(error_msg);
                    } else {
                        showLongToast("网络不给力,请重试~");
                    }
                }

                @Override
                public void onSuccess(int statusCode, String content) {

                    Gson gson = new Gson();

                    // This local variable hides the payment field, so inside this callback payment
                    // is the parsed response and not the selected channel.
                    final RedPacketPayment payment = gson.fromJson(content,
                            new TypeToken<RedPacketPayment<String>>() {
                            }.getType());

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {

                            PayTask alipay = new PayTask(RedEnvelopePaymentActivity.this);
                            // Blocks until the Alipay flow ends and returns the raw result string;
                            // the cast matches the String type argument used in the TypeToken
                            // above.
                            String result = alipay.pay((String)payment.sign, true);

                            // The result goes back to mHandler because the SDK call runs on a
                            // worker thread, and the handler processes it on the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);

                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            });
        }
    }

    /**
     * Refuses when the order amount exceeds the loaded balance; otherwise it needs a payment
     * password before anything is sent.
     */
    final void toBalancePay() {
        if (redPacketOrder.amount > balance_of_account) {
            showShortToast("账户余额不足");
        } else {
            if (hadPayPassword) {
                // The password entered in the dialog goes directly to balanceToPay, which makes
                // the request.
                payDialog = new PayPasswordDialog.Builder(this)
                        .setOnPayClickListener(new PayPasswordDialog.OnPayClickListener() {
                            @Override
                            public void onClick(String password) {
                                balanceToPay(password);
                            }
                        })
                        .create();
                payDialog.show();
                payDialog.forceToShowInput();
            } else {
                // With no password on file the user is sent to set one first; onActivityResult
                // only records success, so the user must tap pay again.
                Intent intent = new Intent(this, SetPayPasswordActivity.class);
                startActivityForResult(intent, REQUEST_SET_PASSWORD);
            }
        }
    }


    final void toWePay() {
        // The app is registered before the install and version checks, because those checks and
        // sendReq go through this IWXAPI instance.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // The server request is made only when WeChat is installed and its API level supports
        // payment.
        if (!iwxapi.isWXAppInstalled()) {
            //显示出错误消息
            showLongToast("您还未安装微信,无法完成支付,请先安装微信");
        } else if (iwxapi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            showLongToast("您的微信暂不支持微信支付功能,请更新后重试");
        } else {
            //调用微信支付接口
            if (redPacketOrder != null) {

                showProgressDialog("正在准备支付...");

                RedPacketAPI.pay(mLocalUser.get().api_token, redPacketOrder.out_id, "wepay", "", new RestResponseHandler(mActivity) {
                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable t) {
                        dismissProgressDialog();
                        if (statusCode != 0) {
                            showErrorToast(error_msg);
                        } else {
                            showLongToast("网络不给力,请重试~");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Gson gson = new Gson();
                        // The sign object here holds separate WeChat fields, not the single string
                        // that the Alipay path uses.
                        RedPacketPayment<RedPacketPayment.WepaySign> paymentWepay = gson.fromJson(content,
                                new TypeToken<RedPacketPayment<RedPacketPayment.WepaySign>>() {
                                }.getType());
                        BikeLog.d(LogTag, paymentWepay.toString());

                        BikeLog.d(LogTag, "开始微信支付.");
                        // Each PayReq field is copied unchanged from the server response; this
                        // activity computes none of them.
                        PayReq req = new PayReq();
                        req.appId = paymentWepay.sign.appid;
                        req.partnerId = paymentWepay.sign.partnerid;
                        req.prepayId = paymentWepay.sign.prepayid;
                        req.packageValue = paymentWepay.sign.package_value;
                        req.nonceStr = paymentWepay.sign.noncestr;
                        req.timeStamp = paymentWepay.sign.timestamp;
                        req.sign = paymentWepay.sign.sign;
                        // Hands control to the WeChat app; the preparing dialog stays up until
                        // onResume dismisses it when the user returns.
                        iwxapi.sendReq(req);
                    }
                });
            }

        }
    }

    /**
     * Only a successful password setup is handled; any other result or request code leaves
     * hadPayPassword unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_PASSWORD:
                    hadPayPassword = true;
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_red_envelope);

        initToolBar();
        ViewUtils.inject(this);

        // The intent must carry a RedPacket under this key, because the next two lines read its
        // fields right away.
        redPacketOrder = (RedPacket) getIntent().getSerializableExtra("redPacketOrder");
        txt_sum_red_money.setText("￥ " + redPacketOrder.amount);
        txt_red_out_id.setText("订单编号：" + redPacketOrder.out_id);


        mToolBarHelper.setTitleViewText("红包支付");
        // Dispatches on the current payment string; a value other than the three known keys does
        // nothing.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (payment) {
                    case "balance":
                        toBalancePay();
                        break;
                    case "alipay":
                        toAliPay();
                        break;
                    case "wepay":
                        toWePay();
                        break;
                }
            }
        });


        // The failure handler is empty, so on a failed wallet load the balance stays 0 and
        // hadPayPassword stays false.
        WalletAPI.myWallet(mLocalUser.get().api_token, new RestResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Gson gson = new Gson();
                Wallet wallet = gson.fromJson(content, new TypeToken<Wallet>() {
                }.getType());
                // These two values drive toBalancePay's balance check and its choice between the
                // password dialog and the setup screen.
                hadPayPassword = wallet.have_password;
                balance_of_account = wallet.amount;

                txtBalance.setText(String.valueOf(balance_of_account));
            }
        });

        // One listener serves all three rows; it keeps exactly one checkbox checked and keeps
        // payment in step with it.
        View.OnClickListener payMethodClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_alipay:
                        BikeLog.d(LogTag, "layout_alipay");
                        payment = "alipay";
                        cbPayAlipay.setChecked(true);
                        cbPayWepay.setChecked(false);
                        cbPayBalance.setChecked(false);
                        break;
                    case R.id.layout_wepay:
                        BikeLog.d(LogTag, "layout_wepay");
                        payment = "wepay";
                        cbPayAlipay.setChecked(false);
                        cbPayWepay.setChecked(true);
                        cbPayBalance.setChecked(false);
                        break;
                    case R.id.layout_balance:
                        BikeLog.d(LogTag, "layout_balance");
                        payment = "balance";
                        cbPayAlipay.setChecked(false);
                        cbPayWepay.setChecked(false);
                        cbPayBalance.setChecked(true);
                        checkBalanceCanPay();
                        break;
                }

            }
        };

        layoutAlipay.setOnClickListener(payMethodClick);
        layoutBalance.setOnClickListener(payMethodClick);
        layoutWepay.setOnClickListener(payMethodClick);
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can show toasts and start activities; it receives SDK_PAY_FLAG messages from the
     * Alipay worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string so the status code can be compared
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    dismissProgressDialog();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(RedEnvelopePaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Intent redReceiveIntent = new Intent(RedEnvelopePaymentActivity.this, SendTypeRedEnvelopeActivity.class);
                                redReceiveIntent.putExtra("msg", "outRedToPay");
                                redReceiveIntent.putExtra("id",redPacketOrder.out_id);
                                startActivity(redReceiveIntent);
                                mLocalUser.setCancellation(true);
                                finish();
                            }
                        };
                        // Uses the same 2000 ms delay and the same exit steps as the balance path.
                        handler.postDelayed(runnable, 2000);

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RedEnvelopePaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(RedEnvelopePaymentActivity.this, "支付取消", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Runs when the user comes back from WeChat as well as from any other screen, so it checks the
     * stored WeChat result each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set by any success path; a resumed instance then closes instead of paying again.
        if (mLocalUser.isCancellation()) {
            finish();
        } else {
            BikeApplication application = (BikeApplication) getApplication();
            // Clears the dialog left open by toWePay, whatever WeChat reported.
            dismissProgressDialog();
            // Only ERR_OK is handled; any other stored code just leaves the user on this screen
            // with the dialog gone.
            switch (application.WXPayStatus) {

                case BaseResp.ErrCode.ERR_OK: //支付成功
                    // Overwritten with a value other than ERR_OK, which is 0, so a later resume
                    // does not repeat this redirect.
                    application.WXPayStatus = 1;
                    dismissProgressDialog();

                    Intent redReceiveIntent = new Intent(RedEnvelopePaymentActivity.this, SendTypeRedEnvelopeActivity.class);
                    redReceiveIntent.putExtra("msg", "outRedToPay");
                    redReceiveIntent.putExtra("id",redPacketOrder.out_id);
                    BikeLog.d(LogTag,"坑爹啊啊");
                    mLocalUser.setCancellation(true);
                    startActivity(redReceiveIntent);
                    finish();
                    break;
            }
        }
    }
}
