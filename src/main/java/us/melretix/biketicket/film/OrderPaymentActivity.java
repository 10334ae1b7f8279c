/*
 * Drives the payment screen for a film ticket order. It loads the order and the user's wallet,
 * shows the order details with an expiry countdown, and lets the user apply a coupon and choose
 * Alipay, WeChat Pay or wallet balance before asking the server to pay. Alipay runs its SDK on a
 * worker thread and posts the result to mHandler. WeChat Pay sends a request to the WeChat app and
 * learns the outcome from BikeApplication.WXPayStatus when the screen resumes, while balance pay
 * may first collect or set a pay password. A paid order leads to the ticket detail screen, and
 * leaving the screen asks whether to cancel the order on the server.
 */
package us.melretix.biketicket.film;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.HttpStatus;

import java.lang.ref.WeakReference;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.model.OrderPayment;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;
import us.melretix.biketicket.ui.coupon.CouponListActivity;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class OrderPaymentActivity extends BaseActivity {
    static final String LogTag = OrderPaymentActivity.class.getSimpleName();
    /**
     * Request codes told apart in onActivityResult: 10 marks a return from setting a pay password,
     * 11 a return from the coupon list.
     */
    private static final int REQUEST_CODE_COUPON = 11;
    private static final int REQUEST_SET_PASSWORD = 10;
    static final int SDK_CHECK_FLAG = 2;
    /**
     * Message.what value that toAliPay uses when it posts the Alipay result to mHandler.
     */
    static final int SDK_PAY_FLAG = 1;
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private String mApiToken;
    static Order order;
    IWXAPI iwxapi;
    PayPasswordDialog payDialog;
    @ViewInject(R.id.layout_alipay)
    private LinearLayout layoutAlipay;
    @ViewInject(R.id.layout_wepay)
    private LinearLayout layoutWepay;
    @ViewInject(R.id.layout_balance)
    private LinearLayout layoutBalance;
    @ViewInject(R.id.txt_balance)
    TextView txtBalance;

    private CountDownTimer countDownTimer;
    /**
     * Stays null until a coupon is chosen, and is passed as it stands to every orderToPay call.
     */
    private String couponCode;
    @ViewInject(R.id.coupon_layput)
    RelativeLayout couponLayout;
    private double couponValue;

    private String id;
    @ViewInject(R.id.txt_coupon_hint)
    TextView txtCouponHint;
    @ViewInject(R.id.txt_coupon_value)
    TextView txtCouponValue;
    @ViewInject(R.id.txt_mobile)
    EditText txtMobile;
    @ViewInject(R.id.txt_order_id)
    TextView txtOrderID;
    @ViewInject(R.id.txt_name)
    TextView txtName;
    @ViewInject(R.id.txt_cinemahall)
    TextView txtCinemaHall;
    @ViewInject(R.id.txt_amount)
    TextView txtAmount;
    @ViewInject(R.id.txt_show_time)
    TextView txtShowTime;
    @ViewInject(R.id.txt_count)
    TextView txtCount;
    @ViewInject(R.id.txt_seat)
    TextView txtSeat;

    @ViewInject(R.id.btn_pay)
    TextView btnPay;

    /**
     * Filled from the wallet response and set again after a password is set; it decides whether
     * balance pay opens the password dialog or the set-password screen.
     */
    boolean hadPayPassword;

    @ViewInject(R.id.layout_pay)
    LinearLayout payLayout;
    @ViewInject(R.id.layout_payment)
    private FrameLayout mOrderPaymentLayout;
    /**
     * Receives the Alipay result that the pay thread posts, so the outcome is handled on the main
     * thread.
     */
    Handler mHandler = new us.melretix.biketicket.film.AlipyHandler(this);

    @ViewInject(R.id.info)
    TextView info;
    /**
     * Stays 0 until the wallet request succeeds, so before then any non-zero fee fails the balance
     * check in toBalancePay.
     */
    float balance_of_account = 0;

    @ViewInject(R.id.txt_warn)
    private TextView txtWarn;
    /**
     * Payment method key read by the pay button; it starts as "alipay".
     */
    String payment = "alipay";

    /**
     * Set from the "isFromMyTickets" extra; a successful cancel then also sets the cancellation
     * flag on the local user.
     */
    boolean mIsFromMyTickets = false;

    @ViewInject(R.id.cb_wepay)
    CheckBox cbPayWepay;
    @ViewInject(R.id.cb_balance)
    CheckBox cbPayBalance;
    @ViewInject(R.id.cb_alipay)
    CheckBox cbPayAlipay;

    /**
     * Receives the result of the Alipay SDK, which is posted from the pay thread.
     */
    static class AlipyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a finished activity alive;
         * handleMessage drops the message once the activity is gone.
         */
        private final WeakReference<OrderPaymentActivity> activityRef;

        AlipyHandler(OrderPaymentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderPaymentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The progress dialog closes for every Alipay result, but only a successful one leaves
            // the screen; any other status keeps the user here so they can try again.
            if (msg.what == SDK_PAY_FLAG) {
                activity.dismissProgressDialog();
                String result = (String) msg.obj;
                // Alipay reports a successful payment with result status 9000
                if (result != null && result.contains("resultStatus={9000}")) {
                    activity.goTicketDetail();
                }
            }
        }
    }

    /**
     * Called with the entered password, or with an empty string when the fee is zero; the server's
     * reply goes to PaySuccessHandler.
     */
    final void balanceToPay(String password) {
        showProgressDialog("正在用单车币支付...");

        String mobile = txtMobile.getText().toString();

        OrderAPI.orderToPay(mApiToken, order.out_id, mobile, "balance", couponCode, password, new PaySuccessHandler(this, mActivity));
    }

    private void closePayLayout() {
        payLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the ticket detail for the same order id; finish() keeps the payment screen off the
     * back stack.
     */
    final void goTicketDetail() {
        Intent intent = new Intent(this, MyFilmTicketDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("delay_to_load", true);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the order named by the "id" extra; the progress fragment shown here is left for
     * OrderResponseHandler, which receives the reply.
     */
    final void loadData() {
        showProgressFragment(getString(R.string.progress_loading));
        OrderAPI.orderById(getIntent().getStringExtra("id"), LocalUser.getInstance().get().api_token, new OrderResponseHandler(this, mActivity));

    }

    /**
     * With cancelAnyway true the screen just closes without contacting the server; otherwise the
     * order is cancelled first, and the screen closes only after the server confirms.
     */
    final void onCancelPay(final boolean cancelAnyway) {

        if (cancelAnyway) {
            finish();
            return;
        }

        showProgressDialog("正在取消订单...");

        OrderAPI.cancelOrder(mApiToken, order.out_id, new RestResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                dismissProgressDialog();
                if (cancelAnyway) {
                    finish();
                } else {
                    showLongToast("操作失败，请重试");
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                dismissProgressDialog();
                showShortToast("订单已取消");
                // setCancellation is set only when the screen was opened from My Tickets, while
                // setBack is set after every successful cancel.
                if (mIsFromMyTickets) {
                    mLocalUser.setCancellation(true);
                }
                mLocalUser.setBack(true);
                finish();
            }
        });

    }

    /**
     * Shared by the back key and the toolbar back button, so leaving always asks first; confirming
     * cancels through onCancelPay(false), and dismissing keeps the order open.
     */
    private void onCancellationOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("返回将取消该订单")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onCancelPay(false);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openPayLayout() {
        payLayout.setVisibility(View.VISIBLE);
    }

    private void setMobile() {
        String mobile = LocalUser.getInstance().get().mobile;
        txtMobile.setText(mobile);
    }

    private void setupViews() {
        // The token must be read here, because onCreate starts the wallet request right after
        // setupViews and that request uses mApiToken.
        mApiToken = mLocalUser.getApiToken();

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Coupons need a logged-in user; otherwise the login screen opens and no coupon
                // result comes back.
                if (!isLogined()) {
                    startActivity(new Intent(OrderPaymentActivity.this, LoginActivity.class));
                } else {

                    Intent intent = new Intent(OrderPaymentActivity.this, CouponListActivity.class);
                    intent.putExtra("is_pay", true);
                    intent.putExtra("out_id", order.out_id);
                    startActivityForResult(intent, REQUEST_CODE_COUPON);
                }
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A payment value other than these three keys makes the button do nothing.
                switch (payment) {
                    case "alipay":
                        toAliPay();
                        break;
                    case "wepay":
                        toWePay();
                        break;
                    case "balance":
                        toBalancePay();
                        break;
                }
            }
        });

        info.setText("* 请核对订单信息，系统出票后将不可退换\n" +
                "* 由于院线系统问题出票可能稍有延迟，请耐心等待；如开场后仍未成功出票，系统将会自动退款\n" +
                "* 出票成功未收到短信，请联系客服\n票务商： 格瓦拉\n客服电话：4000-000-000");

        // Selects the payment method belonging to the tapped row
        View.OnClickListener listener = new PaymentOptionClickListener(this);
        layoutAlipay.setOnClickListener(listener);
        layoutBalance.setOnClickListener(listener);
        layoutWepay.setOnClickListener(listener);

        // The watcher is added before setMobile, so it also sees the prefilled number.
        txtMobile.addTextChangedListener(new MobileTextWatcher(this));
        setMobile();


    }

    final void toAliPay() {
        if (order != null) {

            // Refuses to pay when getTimeOutMins reports under one minute left on the order.
            if (Formatter.getTimeOutMins(order.expires_in) < 1) {
                showShortToast("订单超时");
                return;
            }

            // This dialog is not closed in onSuccess; it stays up until the Alipay result arrives
            // or the ticket detail opens.
            showProgressDialog("正在准备支付...");

            String mobile = txtMobile.getText().toString();

            OrderAPI.orderToPay(mApiToken, order.out_id, mobile, "alipay", couponCode, "", new RestResponseHandler(mActivity) {
                @Override
                public void onSuccess(int statusCode, String content) {

                    Gson gson = new Gson();
                    // For Alipay the sign field is a single string, which is handed to PayTask
                    // unchanged.
                    final OrderPayment<String> orderPayment = gson.fromJson(content, new TypeToken<OrderPayment<String>>() {
                    }.getType());

                    // An empty sign means there is no Alipay step to run, so the order goes
                    // straight to the ticket detail.
                    if (!TextUtils.isEmpty(orderPayment.sign)) {
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.pay blocks until the user finishes in Alipay, so it runs
                                // on a new thread and its result goes back through mHandler.
                                PayTask alipay = new PayTask(OrderPaymentActivity.this);
                                String result = alipay.pay(orderPayment.sign, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {

                        goTicketDetail();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    dismissProgressDialog();

                    // A status code of 0 means no HTTP response arrived, so a network hint is
                    // shown instead of the server's message.
                    if (statusCode != 0) {
                        showErrorToast(content);
                    } else {
                        showLongToast("网络不给力,请重试~");
                    }
                }
            });
        }
    }

    final void toBalancePay() {

        // Example: a fee of 35 with a balance of 20 shows the low-balance toast. A fee of 0 after
        // a full coupon pays at once with an empty password. Any other fee opens the password
        // dialog, or the set-password screen if there is no password yet.
        if (order.total_fee > balance_of_account) {
            showShortToast("账户余额不足");
        } else {
            if (order.total_fee == 0) {
                balanceToPay("");
            } else {
                if (hadPayPassword) {

                    payDialog = new PayPasswordDialog.Builder(this).setOnPayClickListener(new BalancePayListener(this)).create();
                    payDialog.show();
                    payDialog.forceToShowInput();
                } else {
                    // On return, onActivityResult sets hadPayPassword, and the user must tap pay
                    // again to continue.
                    startActivityForResult(new Intent(this, SetPayPasswordActivity.class), REQUEST_SET_PASSWORD);
                }
            }
        }
    }

    final void toWePay() {
        // The WeChat app must be installed and support payment; both are checked before any order
        // request is sent.
        iwxapi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        BikeLog.d(LogTag, "weixin app id from string>>" + WECHAT_APP_ID);
        iwxapi.registerApp(WECHAT_APP_ID);

        // 微信支付
        if (!iwxapi.isWXAppInstalled()) {
            showLongToast("您还未安装微信,无法完成支付,请先安装微信");
            return;
        }

        if (iwxapi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            showLongToast("您的微信暂不支持微信支付功能,请更新后重试");
            return;
        }

        if (order != null) {

            if (Formatter.getTimeOutMins(order.expires_in) < 1) {
                showShortToast("订单超时");
                return;
            }

            showProgressDialog("正在准备支付...");

            String mobile = txtMobile.getText().toString();

            OrderAPI.orderToPay(mApiToken, order.out_id, mobile, "wepay", couponCode, "", new RestResponseHandler(mActivity) {
                @Override
                public void onSuccess(int statusCode, String content) {

                    // Closed at once, because the payment outcome comes back later through
                    // WXPayStatus in onResume rather than through this callback.
                    dismissProgressDialog();

                    Gson gson = new Gson();
                    // For WeChat Pay the sign field is an object whose fields are copied one by
                    // one into a PayReq.
                    OrderPayment<OrderPayment.WepaySign> orderPayment = gson.fromJson(content, new TypeToken<OrderPayment<OrderPayment.WepaySign>>() {
                    }.getType());

                    // A null sign means no WeChat step is needed, so the order goes straight to
                    // the ticket detail.
                    if (orderPayment.sign != null) {
                        BikeLog.d(LogTag, orderPayment.sign.toString());

                        BikeLog.d(LogTag, "开始微信支付.");

                        PayReq req = new PayReq();
                        req.appId = orderPayment.sign.appid;
                        req.partnerId = orderPayment.sign.partnerid;
                        req.prepayId = orderPayment.sign.prepayid;
                        req.packageValue = orderPayment.sign.package_value;
                        req.nonceStr = orderPayment.sign.noncestr;
                        req.timeStamp = orderPayment.sign.timestamp;
                        req.sign = orderPayment.sign.sign;

                        // Hands the request to the WeChat app; nothing is returned here, and
                        // onResume reads the outcome when the user comes back.
                        iwxapi.sendReq(req);
                    } else {
                        goTicketDetail();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    dismissProgressDialog();

                    if (statusCode != 0) {
                        showErrorToast(content);
                    } else {
                        showLongToast("网络不给力,请重试~");
                    }
                }
            });
        }
    }

    final void updateOrder() {
        mOrderPaymentLayout.setVisibility(View.VISIBLE);
        btnPay.setVisibility(View.VISIBLE);

        // Resets total_fee to the full amount, so any earlier coupon discount is dropped whenever
        // the order is shown again.
        order.total_fee = order.amount;
        txtOrderID.setText("订单号:" + order.out_id);
        txtName.setText(order.film_name);
        txtCinemaHall.setText(order.cinema_name + "  " + order.hall_name);
        txtAmount.setText(String.format("￥%.0f", order.amount));
        txtShowTime.setText(Formatter.formatShortDateTime(order.show_time));
        txtSeat.setText(Formatter.formatSeatInfo(order.seat_info));
        txtCount.setText(String.valueOf(Formatter.getCountSeats(order.seat_info)));

        String pay_total = String.format("支付 (￥ %.2f)", order.total_fee);
        btnPay.setText(pay_total);

        // Cancels any earlier timer so that reloading the order does not leave two countdowns
        // running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // expires_in is used as an absolute time in milliseconds; for example, an expiry five
        // minutes ahead gives 300000 ms, counted down in 1000 ms ticks.
        long time_left = order.expires_in - System.currentTimeMillis();

        countDownTimer = new OrderCountdownTimer(this, time_left, 1000).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of either screen keeps the current coupon
        // and password state.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SET_PASSWORD) {
                hadPayPassword = true;
            } else if (requestCode == REQUEST_CODE_COUPON) {
                if (data != null) {
                    couponCode = data.getStringExtra("coupon_code");
                    couponValue = data.getDoubleExtra("coupon_value", 0);
                    txtCouponValue.setText("-￥" + String.valueOf(couponValue));
                    txtCouponHint.setText("已使用优惠券");

                    // Example: an amount of 40 with a 50 coupon gives -10, so the fee becomes 0,
                    // the button reads "确定" and the payment choices are hidden. With a 15 coupon
                    // the fee becomes 25 and the button shows 25.00.
                    double amount = order.amount - couponValue;
                    if (amount <= 0) {
                        txtWarn.setVisibility(View.VISIBLE);
                        btnPay.setText("确定");
                        order.total_fee = 0;
                        closePayLayout();
                    } else {
                        String pay_total = String.format("支付 (%.2f)", amount);
                        btnPay.setText(pay_total);
                        order.total_fee = amount;
                        txtWarn.setVisibility(View.GONE);
                        openPayLayout();
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back never closes the screen directly; it always asks whether to cancel the order.
        onCancellationOrder();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_payment);

        initToolBar();
        mToolBarHelper.setTitleViewText("订单支付");

        ViewUtils.inject(this);

        // This id is later passed to the ticket detail screen after a successful payment.
        id = getIntent().getStringExtra("id");

        mIsFromMyTickets = getIntent().getBooleanExtra("isFromMyTickets", false);


        // setupViews must come before the wallet request because it sets mApiToken.
        setupViews();
        loadData();

        // If the wallet request fails, the balance stays 0 and hadPayPassword stays false, so
        // balance pay then fails for any non-zero fee.
        WalletAPI.myWallet(mApiToken, new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String content) {
                Gson gson = new Gson();
                Wallet wallet = gson.fromJson(content, new TypeToken<Wallet>() {
                }.getType());

                hadPayPassword = wallet.have_password;
                balance_of_account = wallet.amount;
                txtBalance.setText(String.valueOf(balance_of_account));

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking for a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onToolBarLeftViewClick(View v) {
        onCancellationOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();

        BikeApplication application = (BikeApplication) getApplication();
        // WXPayStatus is set outside this class; -2 only closes the progress dialog, and values
        // other than -2 and 0 change nothing.
        switch (application.WXPayStatus) {
            case -2:
                dismissProgressDialog();
                break;
            case 0:
                // Setting the status to 1 stops a later resume from handling the same successful
                // payment twice.
                application.WXPayStatus = 1;

                dismissProgressDialog();
                Intent intent = new Intent(this, MyFilmTicketDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("delay_to_load", true);
                startActivity(intent);
                mLocalUser.setCancellation(true);
                finish();
                break;
        }
    }
}
