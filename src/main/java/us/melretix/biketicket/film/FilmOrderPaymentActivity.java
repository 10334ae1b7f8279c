/*
 * Shows a film order that is waiting for payment, applies a coupon to it, and sends the payment
 * through OrderAPI.orderToPay with one of four method strings ("alipay", "wepay",
 * "spd_credit_card", "balance"). Each payment request carries a result callback. onCreate reads
 * the order from the intent, sets up the listeners (which also caches the token), then loads the
 * order and the wallet. The fields order, couponCode, couponValue, payMethod and wallet are shared
 * by every step. showOrderInfo and refreshCoupon recompute order.total_fee, and the balance check
 * and the pay button read that value. Results come back through onActivityResult request codes and
 * through the application's WXPayStatus, which onResume checks.
 */
package us.melretix.biketicket.film;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.ThemeUtil;
import us.melretix.biketicket.util.ViewId;

public class FilmOrderPaymentActivity extends BaseActivity {
    static final String LOG_TAG = FilmOrderPaymentActivity.class.getSimpleName();
    @ViewId(R.id.order_container)
    private FrameLayout orderContainer;

    @ViewId(R.id.pay_amount)
    TextView payAmountView;
    @ViewId(R.id.total_price)
    TextView totalPriceView;
    @ViewId(R.id.seat_count)
    TextView seatCountView;

    @ViewId(R.id.film_name)
    TextView filmNameView;

    @ViewId(R.id.cinema)
    TextView cinemaView;

    @ViewId(R.id.show_time)
    TextView showTimeView;

    @ViewId(R.id.seat_info)
    TextView seatInfoView;

    @ViewId(R.id.coupon_used_icon)
    private TextView couponUsedIcon;

    @ViewId(R.id.discount_info)
    private TextView discountInfoView;


    @ViewId(R.id.phone_edit)
    EditText phoneEdit;

    @ViewId(R.id.coupon_row)
    RelativeLayout couponRow;

    @ViewId(R.id.coupon_state)
    TextView couponStateView;
    @ViewId(R.id.coupon_amount)
    TextView couponAmountView;
    @ViewId(R.id.pay_button)
    TextView payButton;

    @ViewId(R.id.notice)
    TextView noticeView;

    @ViewId(R.id.discount_panel)
    LinearLayout discountPanel;
    @ViewId(R.id.alipay_row)
    private LinearLayout alipayRow;

    @ViewId(R.id.alipay_checkbox)
    CheckBox alipayCheckBox;

    @ViewId(R.id.wechat_row)
    private LinearLayout wechatRow;

    @ViewId(R.id.wechat_checkbox)
    CheckBox wechatCheckBox;

    @ViewId(R.id.credit_card_row)
    private LinearLayout creditCardRow;

    @ViewId(R.id.credit_card_checkbox)
    CheckBox creditCardCheckBox;

    @ViewId(R.id.balance_row)
    private LinearLayout balanceRow;

    @ViewId(R.id.balance_checkbox)
    CheckBox balanceCheckBox;

    @ViewId(R.id.hint_view)
    TextView hintView;
    @ViewId(R.id.balance_warning_view)
    private TextView balanceWarning;

    IWXAPI wxApi;
    /**
     * The default matches showOrderInfo, which ticks only the Alipay checkbox; a cancelled payment
     * also resets the method to this value.
     */
    String payMethod = "alipay";
    /**
     * Lets the first loadWallet run without a progress dialog, because onCreate's loadOrder has
     * already shown one.
     */
    boolean isFirstLoad = true;
    Wallet wallet;

    Order order;

    boolean isWalletLoading = false;
    private CountDownTimer countDownTimer;
    /**
     * Set when a payment is cancelled, so that the next loadOrder fetches the order from the
     * server instead of showing the cached copy.
     */
    private boolean isCancelled = false;
    /**
     * Comes either from the order's own coupon or from the coupon picker result (request 11), and
     * is sent with every orderToPay call.
     */
    private double couponValue;
    private String couponCode;
    boolean isFromMyTickets = false;
    private String token;
    private String orderId;
    private PayPasswordDialog payPasswordDialog;
    Handler payHandler = new PaymentHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combo_pay_activity);
        initToolBar();
        mToolBarHelper.setTitleViewText(getString(R.string.film_order_pay));
        ThemeUtil.inject(this);
        order = (Order) getIntent().getSerializableExtra("filmOrder");
        // The "id" extra wins when it is present; otherwise the id falls back to the serialized
        // order's out_id, so at least one of the two extras must be supplied.
        orderId = TextUtils.isEmpty(getIntent().getStringExtra("id")) ? order.out_id : getIntent().getStringExtra("id");
        isFromMyTickets = getIntent().getBooleanExtra("isFromMyTickets", false);
        initListeners();
        loadOrder();
        loadWallet();
    }

    private void initListeners() {
        // The token cached here is used by loadWallet and by every payment call, so initListeners
        // must run before loadWallet.
        token = mLocalUser.getApiToken();
        phoneEdit.setText(mLocalUser.getMobile());
        balanceWarning.setOnClickListener(new RecheckBalanceClickListener(this));
        couponRow.setOnClickListener(new CouponClickListener(this));
        payButton.setOnClickListener(new PayClickListener(this));
        noticeView.setText("* 请核对订单信息，系统出票后将不可退换" +
                "\n* 由于院线系统问题出票可能稍有延迟，请耐心等待；如开场后仍未成功出票，系统将会自动退款" +
                "\n* 出票成功未收到短信，请联系客服" +
                "\n票务商： 格瓦拉" +
                "\n客服电话：4000-000-000");
        PayMethodClickListener payMethodClick = new PayMethodClickListener(this);
        alipayRow.setOnClickListener(payMethodClick);
        balanceRow.setOnClickListener(payMethodClick);
        wechatRow.setOnClickListener(payMethodClick);
        creditCardRow.setOnClickListener(payMethodClick);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
    }

    final void payWithCreditCard() {
        // An order with less than one minute left is rejected locally before any request is sent.
        if (Formatter.remainingMinutes(order.expires_in) < 1) {
            showShortToast("订单超时");
            return;
        }
        showProgressDialog("正在准备支付...");
        String phone = phoneEdit.getText().toString();
        // A card payment sends no pay password, only the coupon code and the contact phone number.
        OrderAPI.orderToPay(token, order.out_id, phone, "spd_credit_card", couponCode,
                "", new CreditCardPayCallback(this, mActivity));
    }

    private void showDiscountInfo() {
        if (order.paymentDiscount != null) {
            if (!TextUtils.isEmpty(order.paymentDiscount.spdCreditCard.discountInfo)) {
                discountInfoView.setText(order.paymentDiscount.spdCreditCard.discountInfo);
            }
        }
    }
    /**
     * Computes the card-discount price as the credit-card total minus the coupon, with a floor of
     * 0.01. For example, 30 − 10 gives 20.00 and shows the discount panel, while 30 − 35 gives −5,
     * which becomes 0.01. The button text is rewritten only when paymentDiscount exists.
     */
    final void updatePaymentAmount() {
        if (order.paymentDiscount != null) {
            double originAmount = order.paymentDiscount.spdCreditCard.totalFee;
            final double pufaAmount = originAmount - couponValue;
            if(pufaAmount<=0){
                order.pufaTotalFee = 0.01;
            } else  {
                order.pufaTotalFee = pufaAmount;
                showCouponPanel();
            }

            payButton.setText(String.format("支付 (￥ %.2f)", order.pufaTotalFee));
        }
    }


    final void loadWallet() {
        // A progress dialog appears only on reloads, and only when isWalletLoading is false;
        // isFirstLoad is cleared either way.
        if (!isFirstLoad && !isWalletLoading) {
            showProgressDialog("正在加载钱包");
        }
        isFirstLoad = false;
        WalletAPI.myWallet(token, new WalletLoadCallback(this, mActivity));
    }

    final void checkBalance(double required) {
        // A wallet that has not loaded yet counts as a zero balance. For example, required 40
        // against a balance of 35.5 shows the warning.
        double balance = wallet != null ? wallet.amount : 0;
        if (required > balance) {
            balanceWarning.setVisibility(View.VISIBLE);
        } else {
            hideBalanceWarning();
        }
    }

    final void hideBalanceWarning() {
        balanceWarning.setVisibility(View.GONE);
    }

    final void loadOrder() {
        // isCancelled is cleared before the request, so a later call shows the order already held
        // unless a new cancel sets the flag again.
        if (order == null || isCancelled) {
            isCancelled = false;
            showProgressDialog(getString(R.string.loading_order_info));
            OrderAPI.orderById(orderId, mLocalUser.getApiToken(), new OrderLoadCallback(this, mActivity));
        } else {
            showOrderInfo();
        }
    }

    @Override
    public void onToolBarLeftViewClick(View v) {
        confirmExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BikeApplication application = (BikeApplication) getApplication();
        // A status of 0 means success: the status is set to 1 so this branch does not run again,
        // then the activity opens the ticket detail, records the event, marks the user's
        // cancellation flag and finishes. A status of −2 only closes the dialog, and any other
        // value leaves the screen as it is.
        switch (application.WXPayStatus) {
            case 0:
                application.WXPayStatus = 1;
                dismissProgressDialog();
                Intent intent = new Intent(this, MyFilmTicketDetailActivity.class);
                intent.putExtra("id", orderId);
                intent.putExtra("delay_to_load", true);
                startActivity(intent);
                trackPaySuccess();
                mLocalUser.setCancellation(true);
                finish();
                break;
            case -2:
                dismissProgressDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer holds this activity and writes to its views, so it is stopped here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * Uses total_fee as already adjusted by refreshCoupon. An amount above the balance shows a
     * toast. An amount of exactly 0, meaning the coupon covers everything, pays without a
     * password. Any other amount opens the password dialog with input shown.
     */
    final void checkBalanceAndPay() {
        if (order.total_fee > (wallet != null ? wallet.amount : 0)) {
            showShortToast("账户余额不足");
        } else if (order.total_fee == 0) {
            payWithBalance("");
        } else {
            payPasswordDialog = new PayPasswordDialog.Builder(this)
                    .setOnPayClickListener(new PayDialogItemListener(this)).create();
            payPasswordDialog.show();
            payPasswordDialog.forceToShowInput();
        }
    }

    /**
     * Resets the screen to the Alipay method and sets total_fee back to the full amount;
     * refreshCoupon then subtracts any coupon.
     */
    final void showOrderInfo() {
        orderContainer.setVisibility(View.VISIBLE);
        alipayCheckBox.setChecked(true);
        balanceCheckBox.setChecked(false);
        wechatCheckBox.setChecked(false);
        creditCardCheckBox.setChecked(false);
        payButton.setVisibility(View.VISIBLE);
        order.total_fee = order.amount;
        payAmountView.setText("订单号:" + order.out_id);
        filmNameView.setText(order.film_name);
        cinemaView.setText(order.cinema_name + "  " + order.hall_name);
        // The total is shown rounded to whole units, while the pay button shows two decimals.
        totalPriceView.setText(String.format("￥%.0f", order.amount));
        showTimeView.setText(Formatter.formatShowTime(order.show_time));
        seatInfoView.setText(Formatter.formatSeatNames(order.seat_info));
        seatCountView.setText(String.valueOf(Formatter.seatCount(order.seat_info)));
        payButton.setText(String.format("支付 (￥ %.2f)", order.total_fee));
        // Any earlier timer is cancelled first, so that only one timer writes the countdown into
        // the toolbar.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The order's coupon is adopted only when it has a code and a positive value; otherwise
        // the coupon fields keep what they held.
        if (order.coupon != null && order.coupon.code != null  && order.coupon.value > 0.0) {
            couponCode = order.coupon.code;
            couponValue = order.coupon.value;
        }
        refreshCoupon();
        showDiscountInfo();
        // expires_in is an absolute time in epoch milliseconds, so the countdown length is the
        // time remaining. A past expiry gives a negative length, and the timer finishes at once
        // and disables the pay button.
        long millis = order.expires_in - System.currentTimeMillis();
        countDownTimer = new OrderCountDownTimer(
                this, millis, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1000 is the payment screen; cancelling it resets the method to Alipay and forces
        // a fresh load of the order from the server.
        if (resultCode == RESULT_CANCELED && requestCode == 1000) {
            isCancelled = true;
            dismissProgressDialog();
            showShortToast("取消支付!");
            payMethod = "alipay";
            loadOrder();
        } else if (resultCode == RESULT_OK) {
            // Request 10 reports that a pay password was set, request 11 returns the chosen
            // coupon, and request 100 asks for a wallet reload.
            if (requestCode == 10) {
                wallet.have_password = true;
            } else if (requestCode == 11) {
                if (intent != null) {
                    couponCode = intent.getStringExtra("coupon_code");
                    couponValue = intent.getDoubleExtra("coupon_value", 0.0);
                    refreshCoupon();
                }
            } else if (requestCode == 100) {
                // Clearing the flag makes loadWallet show its progress dialog for this reload.
                isWalletLoading = false;
                loadWallet();
            } else if (requestCode == 1000 && mLocalUser.isCancellation()) {
                dismissProgressDialog();
                finish();
            }
        }
    }

    final void refreshCoupon() {

        // Example: an amount of 45 with a coupon of 50 gives −5, so total_fee becomes 0 and the
        // voucher-only label is shown. A coupon of 10 gives 35, which the button shows as "35.00".
        if (couponCode != null && couponValue > 0) {
            couponAmountView.setText("-￥" + String.valueOf(couponValue));
            couponStateView.setText("已使用优惠券");
            double amount = order.amount - couponValue;
            if (amount <= 0.0) {// 超额优惠
                couponUsedIcon.setVisibility(View.VISIBLE);
                payButton.setText(R.string.took_voucher_pay);
                order.total_fee = 0;
                hideCouponPanel();
            } else {
                payButton.setText(String.format("支付 (%.2f)", amount));
                order.total_fee = amount;
                couponUsedIcon.setVisibility(View.GONE);
                showCouponPanel();
            }
            // Under the balance method, the warning is checked again against the new total.
            if (payMethod.equals("balance")) {
                checkBalance(order.total_fee);
            }
        } else {
            // With no coupon, only the label changes; total_fee keeps the value showOrderInfo set.
            payButton.setText(String.format("支付 (%.2f)", order.amount));
        }
    }

    private void hideCouponPanel() {
        discountPanel.setVisibility(View.GONE);
    }
    private void showCouponPanel() {
        discountPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The password is empty when checkBalanceAndPay finds a zero total.
     */
    final void payWithBalance(String password) {
        showProgressDialog("正在用单车币支付...");
        String phone = phoneEdit.getText().toString();
        OrderAPI.orderToPay(token, order.out_id, phone, "balance",
                couponCode, password, new BalancePayCallback(this, mActivity));
    }

    final void trackPaySuccess() {
        HashMap<String, String> itemValue = new HashMap<>();
        // Prefers the id passed in the intent and falls back to the order's out_id.
        itemValue.put("film_order_id", orderId != null ? orderId : order.out_id);
        MobclickAgent.onEvent(this, "pay_success_film", itemValue);
    }

    /**
     * Checks that WeChat is installed and that its API level supports payment before it looks at
     * the order or its expiry; only then is a "wepay" request sent.
     */
    final void payWithWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        BikeLog.d(LOG_TAG, "weixin app id from string>>YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            showLongToast(getString(R.string.wechat_notinstalled));
            return;
        }
        // lowest WeChat API level that supports payment
        if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            showLongToast(getString(R.string.wechat_not_supported));
            return;
        }
        if (order == null) {
            return;
        }
        if (Formatter.remainingMinutes(order.expires_in) < 1) {
            showShortToast(getString(R.string.order_timeout));
            return;
        }
        showProgressDialog(getString(R.string.preparing_2_pay));
        String phone = phoneEdit.getText().toString();
        OrderAPI.orderToPay(token, order.out_id, phone, "wepay",
                couponCode, "", new WeChatPayCallback(this, mActivity));
    }

    final void payWithAlipay() {
        if (order != null) {
            if (Formatter.remainingMinutes(order.expires_in) < 1) {
                showShortToast("订单超时");
                return;
            }
        } else {
            return;
        }
        showProgressDialog("正在准备支付...");
        String phone = phoneEdit.getText().toString();
        OrderAPI.orderToPay(token, order.out_id, phone, "alipay",
                couponCode, "", new AlipayCallback(this, mActivity));
    }
    /**
     * Uses the same "delay_to_load" extra as the success path in onResume, then finishes so that
     * Back does not return to the paid order.
     */
    final void goToTicketDetail() {
        Intent intent = new Intent(this, MyFilmTicketDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("delay_to_load", true);

        startActivity(intent);
        finish();
    }
    /**
     * When manualBack is true, the activity just closes without a server call; otherwise it asks
     * the server to cancel the order first.
     */
    final void cancelOrder(boolean manualBack) {
        if(manualBack){
            finish();
            return;
        }
        showProgressDialog("正在取消订单...");
        OrderAPI.cancelOrder(token, order.out_id,
                new CancelOrderCallback(this, mActivity, manualBack));
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Both the toolbar back button and the system Back key go through this confirmation dialog
     * instead of leaving at once.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("返回将取消该订单")
                .setPositiveButton("确定", new ConfirmExitListener(this)).
                setNegativeButton("取消", new CancelExitListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /** The time left to pay in the toolbar; when it runs out the order can't be paid. */
    static class OrderCountDownTimer extends CountDownTimer {
        final FilmOrderPaymentActivity activity;

        OrderCountDownTimer(FilmOrderPaymentActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Called about once a second, given the 1000 ms interval that showOrderInfo passes.
            activity.mToolBarHelper.setRightViewText(Formatter.formatCountdownTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            activity.mToolBarHelper.setRightViewText(activity.getString(R.string.order_timeout));
            // Once time runs out, the pay button stays disabled, so no further payment can start
            // from this screen.
            activity.payButton.setEnabled(false);
        }
    }
}
