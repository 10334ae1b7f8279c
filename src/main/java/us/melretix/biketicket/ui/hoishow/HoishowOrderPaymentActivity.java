/*
 * Shows a show-ticket order that is waiting for payment and lets the user pay it with wallet
 * balance, WeChat Pay or Alipay, with an optional coupon. The order comes either serialized in the
 * intent or as an id, which loadOrder fetches. bindOrder fills the views, parses the ticket list
 * and starts the payment countdown, and onCreate also calls loadWallet to fetch the balance.
 * Coupon, contact and wallet changes return through onActivityResult under request codes 3 to 7
 * and are written into the shared order and wallet fields. refreshCouponAndTotal recomputes
 * order.total_fee, and pay compares that value with wallet.amount. Callback and listener objects
 * are built with a reference to this activity, and WeChat results are read from the application
 * object in onResume.
 */
package us.melretix.biketicket.ui.hoishow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.film.PayPasswordDialog;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.model.Ticket;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.ui.tickets.MyHoishowTicketDetailActivity;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.SpanUtils;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowOrderPaymentActivity extends BaseActivity {
    private final static String TAG = HoishowOrderPaymentActivity.class.getSimpleName();
    @ViewInject(id = R.id.root_layout)
    RelativeLayout rootLayout;
    @ViewInject(id = R.id.title_text)
    TextView titleText;

    @ViewInject(id = R.id.show_name_text)
    TextView showNameText;
    @ViewInject(id = R.id.show_time_text)
    TextView showTimeText;
    @ViewInject(id = R.id.stadium_text)
    TextView stadiumText;
    @ViewInject(id = R.id.seat_list_layout)
    LinearLayout seatListLayout;
    @ViewInject(id = R.id.area_layout)
    LinearLayout areaLayout;

    @ViewInject(id = R.id.area_text)
    TextView areaText;
    @ViewInject(id = R.id.count_text)
    TextView countText;
    @ViewInject(id = R.id.price_text)
    TextView priceText;


    @ViewInject(id = R.id.contact_layout)
    RelativeLayout contactLayout;
    @ViewInject(id = R.id.contact_name_text)
    TextView contactNameText;
    @ViewInject(id = R.id.contact_detail_text)
    TextView contactDetailText;

    @ViewInject(id = R.id.pay_by_balance_layout)
    LinearLayout payByBalanceLayout;
    @ViewInject(id = R.id.pay_by_wechat_layout)
    LinearLayout payByWechatLayout;
    @ViewInject(id = R.id.pay_by_alipay_layout)
    LinearLayout payByAlipayLayout;
    @ViewInject(id = R.id.coupon_layout)
    private RelativeLayout couponLayout;

    @ViewInject(id = R.id.coupon_label)
    private TextView couponLabel;
    @ViewInject(id = R.id.coupon_value)
    private TextView couponValue;
    @ViewInject(id = R.id.discount_tip)
    private TextView discountTip;

    @ViewInject(id = R.id.balance_check)
    CheckBox balanceCheck;

    @ViewInject(id = R.id.wechat_check)
    CheckBox wechatCheck;
    @ViewInject(id = R.id.balance_row)
    private LinearLayout balanceRow;

    @ViewInject(id = R.id.alipay_check)
    CheckBox alipayCheck;

    @ViewInject(id = R.id.pay_button)
    CustomFButton payButton;
    @ViewInject(id = R.id.pay_type_text)
    TextView payTypeText;
    @ViewInject(id = R.id.refund_note)
    private TextView refundNote;
    @ViewInject(id = R.id.refund_note_second)
    private TextView refundNoteSecond;
    @ViewInject(id = R.id.receipt_tip)
    private TextView receiptTip;
    @ViewInject(id = R.id.viagogo_tip)
    private TextView viagogoTip;
    @ViewInject(id = R.id.ticket_type_note)
    TextView ticketTypeNote;

    @ViewInject(id = R.id.viagogo_note)
    private TextView viagogoNote;
    @ViewInject(id = R.id.yongle_note)
    private TextView yongleNote;
    @ViewInject(id = R.id.service_note)
    private TextView serviceNote;
    @ViewInject(id = R.id.service_name)
    private TextView serviceName;

    @ViewInject(id = R.id.recharge_hint)
    private TextView rechargeHint;

    String payType = "alipay";
    /**
     * Shared order model; bindOrder, refreshCouponAndTotal and onActivityResult all change its
     * fields in place, and most methods assume it is non-null once bound.
     */
    HoishowOrder order;
    Wallet wallet;
    /**
     * Starts as the "order_id" extra and is replaced by order.outId when a serialized order is
     * passed; refreshOrderStatus and openTicketDetail use it.
     */
    String orderId;
    /**
     * Keeps loadWallet from showing a progress dialog on its first call from onCreate.
     */
    boolean firstLoad = true;
    /**
     * Also keeps loadWallet's progress dialog hidden while true; returning from request 4 clears
     * it before reloading.
     */
    boolean walletLoadFailed = false;
    IWXAPI wxApi;
    private PayPasswordDialog passwordDialog;
    String userToken;
    private String userId;
    /**
     * Sent with every orderPay call whatever the payment method; it is cleared when coupon
     * selection is cancelled.
     */
    private String couponCode;
    /**
     * Subtracted from the order amount in refreshCouponAndTotal; zero means no coupon is applied
     * and the label asks the user to pick one.
     */
    private double couponAmount;
    boolean fromMyTickets = false;
    OrderPaymentHandler paymentHandler = new OrderPaymentHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_hoishow_order_payment);
        initToolBar();
        ViewInjector.inject(this);
        orderId = getIntent().getStringExtra("order_id");
        order = (HoishowOrder) getIntent().getSerializableExtra("order");
        initViews();
        // If an id was passed, the order is fetched asynchronously; when both an id and a
        // serialized order are present, both paths run.
        if (!TextUtils.isEmpty(orderId)) {
            loadOrder(orderId);
        }
        // A serialized order is bound at once, and its outId replaces any id from the intent.
        if (order != null) {
            orderId = order.outId;
            bindOrder();
        }
        // Runs on both paths; because firstLoad is still true, this call shows no progress dialog.
        loadWallet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BikeApplication application = (BikeApplication) getApplication();
        // WXPayStatus on the application holds the last WeChat Pay response code; every error code
        // only closes the progress dialog.
        switch (application.WXPayStatus) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_COMM:
                dismissProgressDialog();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Resets the status to a value none of these cases match, so a later resume does
                // not refresh the order again; the server is then asked for the order's real
                // status.
                application.WXPayStatus = 1;
                dismissProgressDialog();
                refreshOrderStatus();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // expiresIn is an absolute time in milliseconds; confirmation is asked only when more than
        // one second remains and the order is not "OUTDATE". For example, 500 ms left means the
        // screen simply finishes.
        if (order != null && order.expiresIn - System.currentTimeMillis() > 1000 && !order.status.equals("OUTDATE")) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确认放弃支付？您可以在“入场券”内继续支付本订单")
                    .setPositiveButton("确认", new BackConfirmPositiveListener(this))
                    .setNegativeButton("取消", new BackConfirmNegativeListener(this))
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void onToolBarLeftViewClick(View v) {
        onBackPressed();
    }

    private void initViews() {
        // The token and the mobile number, used as userId, are cached here for the HoishowAPI
        // calls that read these fields.
        userToken = mLocalUser.getApiToken();
        userId = mLocalUser.getMobile();
        fromMyTickets = getIntent().getBooleanExtra("isFromMyTickets", false);
        mToolBarHelper.setTitleViewText(getString(R.string.title_hoishow_order_new));

        // 选优惠券
        couponLayout.setOnClickListener(new CouponClickListener(this));
        rechargeHint.setOnClickListener(new RechargeHintClickListener(this));

        contactLayout.setOnClickListener(new ContactClickListener(this));
        payButton.setOnClickListener(new PayButtonClickListener(this));
        // 支付方式
        View.OnClickListener onClickListener = new PayTypeClickListener(this);
        payByBalanceLayout.setOnClickListener(onClickListener);
        payByAlipayLayout.setOnClickListener(onClickListener);
        payByWechatLayout.setOnClickListener(onClickListener);
    }

    final void hideRechargeHint() {
        rechargeHint.setVisibility(View.GONE);
    }

    /**
     * Needs wallet to be loaded, because it reads wallet.amount directly. For example, a total of
     * 120 against a balance of 100 shows the recharge hint.
     */
    final void updateBalanceHint(double totalFee) {
        if (totalFee > wallet.amount) {
            rechargeHint.setVisibility(View.VISIBLE);
        } else {
            hideRechargeHint();
        }
    }

    /**
     * Recomputes order.total_fee from order.amount, postage and couponAmount, then sets the coupon
     * label, the balance row, the discount tip and the pay button text.
     */
    private void refreshCouponAndTotal() {
        double balance = order.amount;
        String fee;
        boolean showDiscountHint;
        boolean showBalanceRow;
        if (couponAmount == 0) {
            couponValue.setText("");
            couponLabel.setText("使用/添加优惠券");
        } else {
            couponValue.setText("" + Formatter.formatPrice(couponAmount));
            couponLabel.setText("已使用优惠券");
        }
        // For an e-ticket the coupon can cover the whole price: amount 100 with coupon 30 gives a
        // total of 70, while coupon 120 gives 0, hides the balance row, shows the discount tip and
        // clears the button text.
        if (order.ticketType.equals("E_TICKET")) {
            balance = balance - couponAmount;
            if (balance <= 0) {
                showBalanceRow = false;
                fee = "";
                order.total_fee = 0;
                showDiscountHint = true;
            } else {
                fee = "" + Formatter.formatPrice(balance) + ")";
                order.total_fee = balance;
                showBalanceRow = true;
                showDiscountHint = false;
            }
        } else {
            // For other ticket types, amount includes postage and the coupon only reduces the
            // ticket part. Amount 110, postage 10 and coupon 30 give 70 + 10 = 80, and coupon 150
            // still leaves the postage of 10 to pay.
            balance = order.amount - order.postage - couponAmount;
            if (balance <= 0) {
                order.total_fee = order.postage;
                fee = "" + Formatter.formatPrice(order.postage) + ")";
                showBalanceRow = true;
                showDiscountHint = false;
            } else {
                fee = "" + Formatter.formatPrice(order.postage + balance) + ")";
                order.total_fee = balance + order.postage;
                showBalanceRow = true;
                showDiscountHint = false;
            }
        }
        updatePayButton(fee, showBalanceRow, showDiscountHint);
    }

    private void updatePayButton(String fee, boolean showBalanceRow, boolean showDiscountHint) {
        balanceRow.setVisibility(showBalanceRow ? View.VISIBLE : View.GONE);
        discountTip.setVisibility(showDiscountHint ? View.VISIBLE : View.GONE);
        payButton.setText(fee);
    }

    /**
     * Sends the pay_success_show analytics event with the order id, using order.outId when orderId
     * is null.
     */
    final void trackPaySuccess() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("business_show_order_id", orderId != null ? orderId : order.outId);
        MobclickAgent.onEvent(this, "pay_success_show", param);
    }

    final void loadWallet() {
        // A progress dialog appears only on a later call while walletLoadFailed is false; the
        // result goes to WalletCallback.
        if (!(firstLoad) && !walletLoadFailed) {
            showProgressDialog("正在加载钱包");
        }
        firstLoad = false;

        WalletAPI.myWallet(userToken, new WalletCallback(this, mActivity));
    }

    final void openFulfillPage() {
        // E-ticket orders open the fulfil page under request 7 and others open the address page
        // under request 5; onActivityResult reads each result by that code.
        if (order.ticketType.equals("E_TICKET")) {
            Intent intent = new Intent(this, HoishowOrderFulfillActivity.class);
            intent.putExtra("hoishowOrder", order);
            startActivityForResult(intent, 7);
        } else {
            Intent intent = new Intent(this, HoishowAddressActivity.class);
            intent.putExtra("hoishowOrder", order);
            startActivityForResult(intent, 5);
        }
    }

    final void bindOrder() {
        // Resets the total to the full amount before any coupon is applied.
        order.total_fee = order.amount;
        rootLayout.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.order_sn) + order.outId);
        showNameText.setText(order.showName);
        showTimeText.setText(getString(R.string.show_time, formatShowTime(order.showTime)));
        stadiumText.setText(getString(R.string.stadium, order.stadiumName));
        stadiumText.setCompoundDrawables(null, null, null, null);
        serviceNote.setText("*如有疑问请咨询客服" + order.servicePhone);
        serviceName.setText("" + order.serviceName);
        payButton.setText("" + Formatter.formatPrice(order.total_fee) + ")");
        // ticketInfo holds comma-separated entries of pipe-separated fields: field 0 is the area,
        // field 2 the price, and field 3 the seat only for "SELECTABLE" seating; field 1 is not
        // read. For example, "A|x|280|R5S6" gives area A, price 280.0 and seat R5S6.
        String[] infos = order.ticketInfo.split(",");
        for (int i = 0; i < infos.length; i++) {
            String[] detail = infos[i].split("\\|");
            Ticket ticket = new Ticket();
            ticket.areaName = detail[0];
            ticket.price = Double.parseDouble(detail[2]);
            if (order.seatType.equals("SELECTABLE")) {
                ticket.seatName = detail[3];
            }
            order.tickets.add(ticket);
        }
        // Selectable seating lists one row per ticket; otherwise one summary shows the first
        // ticket's area and price with the ticket count, which needs at least one parsed ticket.
        if (order.seatType.equals("SELECTABLE")) {
            areaLayout.setVisibility(View.GONE);
            seatListLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < order.tickets.size(); i++) {
                addTicketRow(order.tickets.get(i), i);
            }
        } else {
            areaLayout.setVisibility(View.VISIBLE);
            seatListLayout.setVisibility(View.GONE);
            areaText.setText(order.tickets.get(0).areaName);
            countText.setText("" + order.tickets.size() + "");
            priceText.setText("" + Formatter.formatPrice(order.tickets.get(0).price) + "");
        }
        // A coupon already on the order is applied only when its code is non-empty and its value
        // is positive; otherwise the total stays at the full amount.
        if (order.coupon != null && !TextUtils.isEmpty(order.coupon.code)
                && order.coupon.value > 0) {
            couponCode = order.coupon.code;
            couponAmount = order.coupon.value;
            refreshCouponAndTotal();
        }

        applyTicketTypeVisibility();
        bindContactInfo();

        // While time remains and the order is not "OUTDATE", a one-second countdown runs.
        // Otherwise paying is disabled and the user's cancellation flag is set, which makes
        // HoishowPreChooseSeatActivity finish on its next resume.
        long time = order.expiresIn - System.currentTimeMillis();
        if (time >= 0 && !order.status.equals("OUTDATE")) {
            new PaymentCountDownTimer(this, time, 1000L).start();
        } else {
            mToolBarHelper.setSubtitle(getString(R.string.error_msg_payment_expired));
            payButton.setEnabled(false);
            payButton.setBackgroundColor(getResources().getColor(R.color.light_gray));
            mLocalUser.setCancellation(true);
        }
    }

    private void applyTicketTypeVisibility() {
        // E-ticket orders show viagogoTip plus a mode-specific note, and "R_TICKET" orders show
        // the receipt tip.
        if (order.mode.equals("VIAGOGO") && order.ticketType.equals("E_TICKET")) {
            viagogoTip.setVisibility(View.VISIBLE);
            viagogoNote.setVisibility(View.VISIBLE);
        }
        if (!order.mode.equals("VIAGOGO") && order.ticketType.equals("E_TICKET")) {
            viagogoTip.setVisibility(View.VISIBLE);
            yongleNote.setVisibility(View.VISIBLE);
        }
        if (order.ticketType.equals("R_TICKET")) {
            receiptTip.setVisibility(View.VISIBLE);
        }
        // Every note gets its first character coloured; only serviceNote also gets its phone
        // number coloured.
        highlightServiceNote(refundNote, false);
        highlightServiceNote(refundNoteSecond, false);

        highlightServiceNote(viagogoTip, false);
        highlightServiceNote(viagogoNote, false);
        highlightServiceNote(yongleNote, false);
        highlightServiceNote(receiptTip, false);
        highlightServiceNote(serviceName, false);
        highlightServiceNote(serviceNote, true);
    }

    /**
     * The phone range starts at index 10 because bindOrder writes serviceNote as a 10-character
     * prefix followed by order.servicePhone, so an 11-digit phone is coloured from 10 to 21. Both
     * branches also colour character 0.
     */
    private void highlightServiceNote(TextView v, boolean highlightPhone) {
        if (highlightPhone) {
            SpannableString spannable = SpanUtils.colorize(v.getText(), 10,
                    10 + order.servicePhone.length(),
                    getResources().getColor(R.color.primary_dark));
            spannable.setSpan(new
                    ForegroundColorSpan(getResources().getColor(R.color.primary_dark)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            v.setText(spannable);
        } else {
            v.setText(SpanUtils.colorize(v.getText(), 0, 1,
                    getResources().getColor(R.color.primary_dark)));
        }
    }

    private void bindContactInfo() {
        // The e-ticket prompt depends on the mode: "YONGLE" needs an id card and a mobile number,
        // "VIAGOGO" an email and a mobile number, and any other mode only a mobile number. Other
        // ticket types show postage and the delivery address.
        if ("E_TICKET".equals(order.ticketType)) {
            payTypeText.setText(R.string.ticket_type_e);
            if ("YONGLE".equals(order.mode)) {
                if (TextUtils.isEmpty(order.idCard) || TextUtils.isEmpty(order.userMobile)) {
                    contactDetailText.setText("点击设置电子票核证的身份证号码和手机号");
                } else {
                    contactNameText.setText("" + order.userMobile);
                    contactDetailText.setText("" + (TextUtils.isEmpty(order.idCard) ? "" : order.idCard));
                }
            } else if ("VIAGOGO".equals(order.mode)) {
                if (TextUtils.isEmpty(order.email) || TextUtils.isEmpty(order.userMobile)) {
                    contactDetailText.setText("点击设置接收取票信息的邮箱和手机号");
                } else {
                    contactNameText.setText("" + order.userMobile);
                    contactDetailText.setText("" + (TextUtils.isEmpty(order.email) ? "" : order.email));
                }
            } else {
                if (TextUtils.isEmpty(order.userMobile)) {
                    contactDetailText.setText("点击设置接收取票信息的手机号");
                } else {
                    contactNameText.setText("" + order.userMobile);
                    contactDetailText.setVisibility(View.GONE);
                }
            }

        } else {
            payTypeText.setText("取票方式：快递(" + Formatter.formatPrice(order.postage) + "");
            if (TextUtils.isEmpty(order.address)) {
                contactDetailText.setText("");
            } else {
                contactNameText.setText("" + order.userName + "\t\t" + order.userMobile);
                contactDetailText.setText("" + order.province + order.city
                        + order.district + order.address);
            }
        }
    }

    final void loadOrder(String orderId) {
        showProgressDialog(getString(R.string.order_load_message));
        // The id is also handed to OrderLoadCallback, which receives the fetched detail.
        HoishowAPI.getOrderDetail(userToken, userId, orderId, new OrderLoadCallback(this, mActivity, orderId));
    }

    private String formatShowTime(long datetime) {
        // Future shows less than one day ahead and those one to two days ahead take the early
        // returns. For example, a show 36 hours away takes the second branch, while past shows and
        // shows two or more days away are formatted by Formatter.
        if (datetime - new Date().getTime() >= 0) {
            if (datetime - new Date().getTime() < DateUtils.DAY_IN_MILLIS) {
                return "";//距离演出时间小于一天
            } else if (datetime - new Date().getTime() < 2 * DateUtils.DAY_IN_MILLIS) {
                return "";//距离演出时间大于等于一天，小于两天
            }
        }
        return Formatter.formatDateTime(datetime);
    }

    private void addTicketRow(Ticket ticket, int index) {
        // The row is attached before its fields are filled. The displayed number is 1-based, and
        // the divider is hidden on the last row.
        View row = LayoutInflater.from(this).inflate(R.layout.hoishow_selected_ticket_row, null);
        TextView number = (TextView) row.findViewById(R.id.ticket_number_text);
        TextView area = (TextView) row.findViewById(R.id.ticket_area_text);
        TextView seat = (TextView) row.findViewById(R.id.ticket_seat_text);
        TextView price = (TextView) row.findViewById(R.id.price_text);
        View line = row.findViewById(R.id.seat_divider_view);
        seatListLayout.addView(row);

        number.setText("" + (index + 1));
        area.setText(ticket.areaName);
        seat.setText(ticket.seatName);
        price.setText("" + Formatter.formatPrice(ticket.price));
        if (index == order.tickets.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    final void pay() {
        //判断等于0，或单车币够
        if (order.total_fee > wallet.amount) {
            showShortToast("账户余额不足");
            return;
        } else if (order.total_fee == 0) {
            payWithBalance("");
        } else {
            passwordDialog = new PayPasswordDialog.Builder(this)
                    .setOnPayClickListener(new PasswordInputListener(this)).create();
            passwordDialog.show();
            passwordDialog.forceToShowInput();
        }
    }

    final void payWithAlipay() {
        if (order != null) {
            // Refuses when Formatter.minutesUntil reports less than one minute before expiry;
            // otherwise it requests an "alipay" payment with the current coupon, handled by
            // AlipayCallback.
            if (Formatter.minutesUntil(order.expiresIn) < 1) {
                showShortToast(getString(R.string.error_msg_payment_expired));
                dismissProgressDialog();
            } else {
                showProgressDialog("正在准备支付...");
                HoishowAPI.orderPay(userToken, userId, order.outId, couponCode, "alipay",
                        "", new AlipayCallback(this, mActivity));
            }
        }
    }

    final void payWithWechat() {
        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.registerApp("");

        // Checks, in order, that WeChat is installed, that its API level reaches
        // PAY_SUPPORTED_SDK_INT and that the order has at least a minute left. The request then
        // goes out as "wepay", and onResume reacts to the status stored on the application.
        if (!wxApi.isWXAppInstalled()) {
            showLongToast(getString(R.string.wechat_not_found));
        } else if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            showLongToast(getString(R.string.wechat_version_too_low));
        } else if (order != null) {
            if (Formatter.minutesUntil(order.expiresIn) < 1) {
                showShortToast(getString(R.string.error_msg_payment_expired));
                dismissProgressDialog();
            } else {
                showProgressDialog(getString(R.string.payment_progress_message));
                HoishowAPI.orderPay(mLocalUser.getApiToken(), mLocalUser.getMobile(), order.outId, couponCode, "wepay",
                        "", new WechatPayCallback(this, mActivity));
            }
        }
    }

    final void refreshOrderStatus() {
        // Uses orderId, so it relies on onCreate having set it from the intent or from
        // order.outId.
        HoishowAPI.getOrderDetail(mLocalUser.getApiToken(), mLocalUser.getMobile(), orderId,
                new OrderStatusCallback(this));
    }

    final void openTicketDetail() {
        Intent intent = new Intent(this, MyHoishowTicketDetailActivity.class);
        intent.putExtra("order_id", orderId);
        // Setting the cancellation flag makes the seat pre-choice screen finish when it resumes;
        // the analytics event is sent before this screen closes.
        mLocalUser.setCancellation(true);
        startActivity(intent);
        trackPaySuccess();
        finish();
    }

    final void payWithBalance(String payPassword) {
        showProgressDialog("正在用单车币支付...");
        // payPassword is empty when pay finds a total of zero.
        HoishowAPI.orderPay(userToken, userId, order.outId, couponCode, "balance",
                payPassword, new BalancePayCallback(this, mActivity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled coupon selection (request 3) clears the coupon and recomputes the total;
        // this check runs before the RESULT_OK guard below, which ends every other non-OK result.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 3) {
            Logger.debug(TAG, "");
            couponCode = "";
            couponAmount = 0;
            refreshCouponAndTotal();
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The address page (request 5) returns every delivery field; the contact views change only
        // when an address came back.
        if (requestCode == 5) {
            order.userName = data.getStringExtra("user_name");
            order.userMobile = data.getStringExtra("user_mobile");
            order.province = data.getStringExtra("province");
            order.city = data.getStringExtra("city");
            order.district = data.getStringExtra("district");
            order.address = data.getStringExtra("address");
            if (!TextUtils.isEmpty(order.address)) {
                contactNameText.setText("" + order.userName + "\t" + order.userMobile);
                contactDetailText.setText("" + order.province + order.city + order.district + order
                        .address);
            }
            return;
        }
        // The fulfil page (request 7) always returns a phone number; "YONGLE" adds an id card and
        // "VIAGOGO" an email, and each of those branches returns early.
        if (requestCode == 7) {
            order.userMobile = data.getStringExtra("phone");
            if (order.mode.equals("YONGLE")) {
                order.idCard = data.getStringExtra("id_card");
                contactNameText.setText("" + order.userMobile);
                contactDetailText.setText("" + order.idCard);
                return;
            }
            if (order.mode.equals("VIAGOGO")) {
                order.email = data.getStringExtra("email");
                contactNameText.setText("" + order.userMobile);
                contactDetailText.setText("" + order.email);
                return;
            }
            contactNameText.setText("" + order.userMobile);
        }
        // Request 6 marks the wallet as having a payment password.
        if (requestCode == 6) {
            wallet.have_password = true;
        }
        // Request 4 reloads the wallet, clearing walletLoadFailed so the reload shows its progress
        // dialog.
        if (requestCode == 4) {
            walletLoadFailed = false;
            loadWallet();
        }
        if (requestCode == 3) {
            // A missing coupon_value defaults to 0, which refreshCouponAndTotal treats as no
            // coupon.
            couponCode = data.getStringExtra("coupon_code");
            couponAmount = data.getDoubleExtra("coupon_value", 0);
            refreshCouponAndTotal();
        }
    }

}
