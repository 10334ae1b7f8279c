/*
 * Shows a film ticket order that is waiting for payment, lets the user pick one of four payment
 * methods, applies a coupon to the payable amount and sends each payment request. onCreate reads
 * the order from the intent. loadOrder fetches the order when it is missing, and showOrder fills
 * the views, rechecks the alipay box, applies the coupon through updatePayAmount and starts a
 * countdown to expires_in. loadWallet runs alongside and calls updatePayAmount again once the
 * wallet arrives. A second tap on an already-checked method row submits that method.
 * order.display_fee, couponCode, couponValue and couponCleared are shared state that these steps
 * and onActivityResult read and rewrite.
 */
package us.melretix.biketicket.ui.film;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.utils.SpanUtils;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class FilmOrderPaymentActivity extends BaseActivity {
    final static String TAG = FilmOrderPaymentActivity.class.getSimpleName();

    /**
     * Stays null until loadOrder succeeds when the intent carries no order. showOrder and
     * updatePayAmount rewrite its display_fee, and the balance checks and openPayDialog compare
     * against that value.
     */
    Order order;
    /**
     * Stays null until WalletAPI.myWallet succeeds. The balance row only opens the pay dialog once
     * this is set, because checkBalance and openPayDialog read wallet.amount without a null check.
     */
    Wallet wallet;

    @ViewInject(id = R.id.order_id)
    TextView orderIdView;

    @ViewInject(id = R.id.amount)
    TextView amountView;

    @ViewInject(id = R.id.seatCount)
    TextView seatCountView;

    @ViewInject(id = R.id.filmName)
    TextView filmNameView;

    @ViewInject(id = R.id.cinemaHall)
    TextView cinemaHallView;

    @ViewInject(id = R.id.showTime)
    TextView showTimeView;

    @ViewInject(id = R.id.seats)
    TextView seatView;

    @ViewInject(id = R.id.passwordText)
    EditText mobileInput;

    @ViewInject(id = R.id.coupon_value)
    TextView couponValueView;

    @ViewInject(id = R.id.coupon_status)
    TextView couponStatusView;

    @ViewInject(id = R.id.reduce_container)
    RelativeLayout couponLayout;

    @ViewInject(id = R.id.total_amount)
    TextView payAmountView;

    @ViewInject(id = R.id.discount_layout)
    LinearLayout discountLayout;

    @ViewInject(id = R.id.pay_alipay)
    private LinearLayout alipayLayout;

    @ViewInject(id = R.id.pay_wechat)
    private LinearLayout wechatLayout;

    @ViewInject(id = R.id.pay_credit_card)
    private LinearLayout creditCardLayout;

    @ViewInject(id = R.id.pay_balance)
    private LinearLayout balanceLayout;

    @ViewInject(id = R.id.alipayRadio)
    CheckBox alipayCheckBox;

    @ViewInject(id = R.id.walletRadio)
    CheckBox balanceCheckBox;

    @ViewInject(id = R.id.walletRadio2)
    CheckBox creditCardCheckBox;

    @ViewInject(id = R.id.walletRadio0)
    CheckBox wechatCheckBox;

    @ViewInject(id = R.id.insufficient_balance)
    private TextView insufficientBalanceView;

    @ViewInject(id = R.id.show_discount_layout)
    private FrameLayout showDiscountLayout;

    @ViewInject(id = R.id.full_discount)
    private TextView fullDiscountView;

    @ViewInject(id = R.id.discount_info)
    private TextView discountInfoView;

    //State

    String couponCode;

    /**
     * Holds one of "alipay", "balance", "wechat" or "spd_credit_card". updatePayAmount uses it to
     * decide whether to recheck the balance or recompute the credit card amount after a coupon
     * change.
     */
    String paymentMethod = "alipay";
    /**
     * Starts true so that the first loadWallet call from onCreate shows no progress dialog. Every
     * call clears it, so later calls show the dialog unless passwordRequested is set.
     */
    boolean walletLoading = true;
    /**
     * loadWallet sets this when balance is chosen and the fee exceeds the wallet. A credit card
     * result on request 100 clears it before loading the wallet again.
     */
    boolean passwordRequested = false;

    private double couponValue;
    private String orderId;
    private String userToken;
    /**
     * Tells loadOrder to fetch from the server even though an order is already held.
     * onActivityResult sets it after a redirect payment page returns.
     */
    private boolean reloadOrder = false;
    private PayDialog passwordDialog;
    /**
     * Only one timer is kept. showOrder and the pay amount click cancel the old one before a new
     * one starts, so two timers never write the same view.
     */
    private CountDownTimer countDownTimer;
    boolean fromMyTickets = false;
    /**
     * Set when the coupon picker on request 11 comes back with resultCode 0. While it is set,
     * showOrder and loadWallet force the coupon to zero instead of taking it from the order again.
     */
    private boolean couponCleared = false;

    IWXAPI wxApi;

    Handler handler = new PayResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_order_payment_activity_main);
        initToolBar();

        mToolBarHelper.setTitleViewText(getString(R.string.page_film_order_payment));
        ViewInjector.inject(this);
        bindActivity(this);

        // The order passed in may be absent, and loadOrder then fetches it by orderId.
        order = (Order) getIntent().getSerializableExtra("filmOrder");
        // Uses the "id" extra when it is non-empty, and otherwise falls back to the out_id of the
        // serialized order.
        orderId = TextUtils.isEmpty(getIntent().getStringExtra("id")) ? order.out_id : getIntent().getStringExtra("id");
        fromMyTickets = getIntent().getBooleanExtra("isFromMyTickets", false);
        // Sets the default result the caller sees. Only the exit dialog changes it, to
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        initViews();
        loadOrder();
        loadWallet();
    }

    private void initViews() {
        userToken = mLocalUser.getApiToken();
        mobileInput.setText(mLocalUser.getOrderMobile());
        // Tapping the insufficient-balance notice rechecks the alipay box alone and hides the
        // notice.
        insufficientBalanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckBox.setChecked(true);
                balanceCheckBox.setChecked(false);
                creditCardCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                insufficientBalanceView.setVisibility(View.GONE);
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discountLayout.getVisibility() == View.GONE)
                    discountLayout.setVisibility(View.VISIBLE);
                else
                    discountLayout.setVisibility(View.GONE);
            }
        });

        // While a countdown runs, a tap cancels it and reruns showOrder. That redraws the order
        // and starts a fresh timer from the current time.
        payAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    showOrder();
                }

            }
        });

        // One listener serves all four rows. The row's checked state is read before it is forced
        // on, so the first tap only selects the method and a tap on a row that was already checked
        // submits it. For example, with alipay checked, tapping wechat once just switches; tapping
        // wechat again calls wechatPay.
        final View.OnClickListener radioListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean current = false;
                if (view.getId() == R.id.pay_alipay) {
                    current = alipayCheckBox.isChecked();
                    alipayCheckBox.setChecked(true);
                    balanceCheckBox.setChecked(false);
                    creditCardCheckBox.setChecked(false);
                    wechatCheckBox.setChecked(false);
                    paymentMethod = "alipay";
                    if (current) {
                        alipayPay();
                    }
                } else if (view.getId() == R.id.pay_balance) {
                    current = balanceCheckBox.isChecked();
                    alipayCheckBox.setChecked(false);
                    balanceCheckBox.setChecked(true);
                    creditCardCheckBox.setChecked(false);
                    wechatCheckBox.setChecked(false);
                    paymentMethod = "balance";
                    // The balance path needs a loaded wallet. It opens the pay dialog and then
                    // shows or hides the notice by comparing display_fee with wallet.amount.
                    if (current && wallet != null) {
                        openPayDialog();
                        checkBalance(order.display_fee);
                    }
                }
                else if (view.getId() == R.id.pay_wechat) {
                    current = wechatCheckBox.isChecked();
                    alipayCheckBox.setChecked(false);
                    balanceCheckBox.setChecked(false);
                    creditCardCheckBox.setChecked(false);
                    wechatCheckBox.setChecked(true);
                    paymentMethod = "wechat";
                    if (current) {
                        wechatPay();
                    }
                }
                else if (view.getId() == R.id.pay_credit_card) {
                    current = creditCardCheckBox.isChecked();
                    alipayCheckBox.setChecked(false);
                    balanceCheckBox.setChecked(false);
                    creditCardCheckBox.setChecked(true);
                    wechatCheckBox.setChecked(false);
                    paymentMethod = "spd_credit_card";
                    if (current) {
                        payWithCreditCard();
                    }
                }
            }
        };

        alipayLayout.setOnClickListener(radioListener);
        balanceLayout.setOnClickListener(radioListener);
        wechatLayout.setOnClickListener(radioListener);
        creditCardLayout.setOnClickListener(radioListener);

        // Saves every edit of the mobile field to mLocalUser, which is where initViews prefills it
        // from the next time.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mLocalUser.setOrderMobile(editable.toString());
            }
        });
    }

    /**
     * Refuses when Formatter.minutesUntil reports less than one minute left. Otherwise it
     * registers the spd_credit_card method with the server first, and only on success opens
     * FilmPufaPayActivity under request 100. A RESULT_OK from that screen reloads the wallet in
     * onActivityResult.
     */
    final void payWithCreditCard() {
        if (Formatter.minutesUntil(order.expires_in) < 1) {
            showShortToast("");
        } else {
            showProgressDialog("正在准备支付...");
            String mobile = mobileInput.getText().toString();
            OrderAPI.orderToPay(
                    userToken,
                    orderId,
                    mobile,
                    "spd_credit_card",
                    couponCode,
                    "",
                    new HttpResponseHandler(mActivity) {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            showDiscountInfo();
                            dismissProgressDialog();
                            Intent intent = new Intent(FilmOrderPaymentActivity.this, FilmPufaPayActivity.class);
                            intent.putExtra("filmOrder", order);
                            intent.putExtra("couponCode", couponCode);
                            intent.putExtra("isFromMyTickets", fromMyTickets);
                            startActivityForResult(intent, 100);
                        }
                    }
            );
        }
    }

    /**
     * Does nothing when the order has no paymentDiscount. Otherwise it shows the text from its
     * spdCreditCard entry.
     */
    private void showDiscountInfo() {
        if (order.paymentDiscount != null) {
            discountInfoView.setVisibility(View.VISIBLE);
            discountInfoView.setText(order.paymentDiscount.spdCreditCard.discountInfo);
        }
    }

    /**
     * Computes the card total as spdCreditCard.totalFee minus couponValue, with a floor of zero.
     * For example, 35 minus 10 stores 25 and shows the discount panel; 35 minus 40 stores 0 and
     * leaves the panel as it was. Without a paymentDiscount nothing changes.
     */
    final void refreshPufaAmount() {
        if (order.paymentDiscount != null) {
            double pufaPay = order.paymentDiscount.spdCreditCard.totalFee - couponValue;

            if(pufaPay <= 0.0)
            {
                order.pufaTotalFee = 0.0;
            } else {
                order.pufaTotalFee = pufaPay;
                showDiscountPanel();
            }
            payAmountView.setText("" + Formatter.formatPrice(order.pufaTotalFee) + ")");
        }
    }

    final void loadWallet()
    {
        // The first call skips the dialog through walletLoading. Later calls skip it while
        // passwordRequested is set.
        if (!walletLoading && !passwordRequested) {
            showProgressDialog("正在加载钱包");
        }
        walletLoading = false;
        WalletAPI.myWallet(userToken, new HttpResponseHandler(mActivity) {
            @Override
            public void onSuccess(HttpResponse response) {
                // On a parse error this returns before dismissProgressDialog, so a dialog opened
                // above stays on screen.
                try {
                    wallet = response.getResult(Wallet.class);
                } catch (WrappedHttpResponseHandler.WebServiceException e) {
                    showLongToast(e.getMessage());
                    return;
                }
                dismissProgressDialog();

                // The coupon value is only taken from the order when nothing has been applied yet,
                // so a coupon picked on request 11 is not overwritten. A cleared coupon is kept at
                // zero.
                if (couponCleared) {
                    couponValue = 0;
                } else if (couponValue == 0.0 && order != null && order.coupon != null) {
                    couponValue = order.coupon.value;
                }
                if (order != null) {
                    updatePayAmount();
                }

                // Only sets the flag when balance is the chosen method and display_fee is above
                // the wallet amount. It changes no view.
                if (order != null && order.display_fee > 0 && wallet != null && order.display_fee > wallet.amount
                        && paymentMethod.equals("balance")) {
                    if (!passwordRequested) {
                        passwordRequested = true;
                    }
                }
            }
        });
    }

    /**
     * Precondition: wallet is non-null. Every caller only reaches this after the wallet has
     * loaded.
     */
    private void checkBalance(double orderSum) {
        if (orderSum > wallet.amount) {
            insufficientBalanceView.setVisibility(View.VISIBLE);
        } else {
            hideInsufficientBalance();
        }
    }

    final void hideInsufficientBalance() {
        insufficientBalanceView.setVisibility(View.GONE);
    }

    /**
     * Fetches when there is no order or when a reload was requested. The flag is cleared before
     * the request so one request serves one reload. On a service error it shows any message and
     * closes the screen. Otherwise it renders the order from the intent directly.
     */
    final void loadOrder() {
        if (order == null || reloadOrder)
        {
            reloadOrder = false;
            showProgressFragment(getString(R.string.loading_tip_loading_orders));
            OrderAPI.orderById(orderId, mLocalUser.getApiToken(),
                    new HttpResponseHandler(mActivity) {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            try {
                                order = response.getResult(Order.class);
                                showOrder();
                            } catch (WrappedHttpResponseHandler.WebServiceException e) {
                                if (!TextUtils.isEmpty(e.getMessage()))
                                    showLongToast(e.getMessage());
                                finish();
                            }
                        }
                    });
        } else {
            showOrder();
        }
    }

    /**
     * Fetches the same order as loadOrder but with no progress fragment. onResume calls it after a
     * status 0 result.
     */
    final void refreshOrder() {
        OrderAPI.orderById(orderId, mLocalUser.getApiToken(),
                new HttpResponseHandler(mActivity)
                {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            order = response.getResult(Order.class);
                            showOrder();
                        } catch (WrappedHttpResponseHandler.WebServiceException e) {
                            // keep showing the current order
                        }
                    }
                }
        );
    }

    /**
     * Before finishing, this records the analytics event and sets the cancellation flag on
     * mLocalUser. FilmScheduleActivity.onResume checks that flag and finishes as well.
     */
    final void openTicketDetail() {
        Intent intent = new Intent(this,
                MyFilmTicketDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("delay_to_load", true);
        startActivity(intent);
        recordPaySuccess();
        mLocalUser.setCancellation(true);
        finish();
    }

    @Override
    public void onToolBarLeftViewClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        BikeApplication application = (BikeApplication) getApplication();
        // WXPayStatus is read from the application object. Every case dismisses the progress
        // dialog.
        switch(application.WXPayStatus) {
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                dismissProgressDialog();
                break;
            case 0:
                // Status 0 is set back to 1 before refreshing, so a later resume does not refresh
                // the order again.
                application.WXPayStatus = 1; // reset
                dismissProgressDialog();
                refreshOrder();
                break;
            default:
                dismissProgressDialog();
        }
    }

    /**
     * Precondition: wallet is non-null. Three outcomes: a fee above the balance only shows a
     * toast; a zero fee, as when a coupon covers the whole amount, pays straight away with an
     * empty password; any other fee opens the password dialog, whose onPay calls payWithBalance.
     */
    final void openPayDialog() {
        if (order.display_fee > wallet.amount) {
            showShortToast("账户余额不足");
        } else if (order.display_fee == 0) {
            payWithBalance("");
        } else {
            passwordDialog = new PayDialogBuilder(this)
                    .setListener(new PayDialogBuilder.OnPayDialogCallbackListener() {
                        @Override
                        public void onPay(String inputPassword) {
                            payWithBalance(inputPassword);
                        }

                        @Override
                        public void onForgetPassword() {
                        }
                    }).build();
            passwordDialog.show();
            passwordDialog.focusInput();
        }
    }

    /**
     * Redraws the whole order and always rechecks the alipay box. It is reached from loadOrder,
     * refreshOrder and the pay amount click.
     */
    final void showOrder()
    {
        showDiscountLayout.setVisibility(View.VISIBLE);
        alipayCheckBox.setChecked(true);
        balanceCheckBox.setChecked(false);
        wechatCheckBox.setChecked(false);
        creditCardCheckBox.setChecked(false);
        payAmountView.setVisibility(View.VISIBLE);
        // Resets display_fee to the full amount, so updatePayAmount subtracts the coupon from the
        // base each time instead of from an already reduced fee.
        order.display_fee = order.amount;

        // The fixed prefix before source_phone is 22 characters long. setStrikeStyle relies on
        // that when it colours the phone number.
        noticeView.setText("*出票成功未收到短信或有其他疑问，请咨询客服" + order.source_phone);
        sourceNameView.setText(""+order.source_name);
        orderIdView.setText("" + order.out_id);
        filmNameView.setText(order.film_name);
        cinemaHallView.setText(order.cinema_name+"  "+order.hall_name);
        cinemaHallView.setCompoundDrawables(null, null, null, null);

        amountView.setText("" + Formatter.formatPrice(order.amount));
        showTimeView.setText(Formatter.formatMonthDayTime(order.show_time));
        seatView.setText(Formatter.formatSeats(order.seat_info));
        seatCountView.setText(String.valueOf(Formatter.countSeats(order.seat_info)));
        payAmountView.setText(""+Formatter.formatPrice(order.display_fee) + ")");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // The order's own coupon is applied first. The couponCleared check below then takes
        // priority over it.
        if (order.coupon != null && order.coupon.code != null && order.coupon.value > 0) {
            couponCode = order.coupon.code;
            couponValue = order.coupon.value;
        }

        if (couponCleared) {
            couponCode = "";
            couponValue = 0;
        }

        updatePayAmount();

        showDiscountInfo();

        // Each label gets its first character coloured gray54. The notice additionally gets the
        // phone number range coloured.
        setStrikeStyle(couponLabelView, false);
        setStrikeStyle(originalFeeView, false);
        setStrikeStyle(seatInfoView, false);

        setStrikeStyle(noticeView, true);
        setStrikeStyle(sourceNameView, false);

        // The remaining time is in milliseconds. For example, expires_in five minutes ahead gives
        // 300000 ms and about 300 one-second ticks. Each tick overwrites payAmountView with the
        // minutes and seconds left instead of the amount.
        long countDown = order.expires_in - System.currentTimeMillis();
        // A negative remainder or an OUTDATE status takes the else branch at once. That branch and
        // onFinish apply the same expired state: a subtitle, a disabled grey pay view and the
        // cancellation flag.
        if (countDown >= 0 && !order.status.equals("OUTDATE")) {
            countDownTimer = new CountDownTimer(countDown, 1000) {
                public void onTick(long millisUntilFinished) {
                    long expiresIn = order.expires_in;
                    payAmountView.setText(Formatter.formatMinSec(expiresIn - System.currentTimeMillis()));
                }

                public void onFinish() {
                    mToolBarHelper.setSubtitle(getString(R.string.error_order_expired));
                    payAmountView.setEnabled(false);
                    payAmountView.setBackgroundColor(getResources().getColor(R.color.gray));
                    mLocalUser.setCancellation(true);
                }
            };
            countDownTimer.start();
        } else {
            mToolBarHelper.setSubtitle(getString(R.string.error_order_expired));
            payAmountView.setEnabled(false);
            payAmountView.setBackgroundColor(getResources().getColor(R.color.gray));
            mLocalUser.setCancellation(true);
        }
    }

    /**
     * Colours the character range [0, 1) gray54. When checkPhone is set it also colours [22, 22 +
     * phone length); for an 11-digit phone that is characters 22 to 32.
     */
    private void setStrikeStyle(TextView textView, boolean checkPhone) {
        if (checkPhone) {
            SpannableString ss = SpanUtils.colorize(textView.getText(), 22, order.source_phone.length() + 22, getResources().getColor(R.color.gray54));
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray54)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else {
            textView.setText(SpanUtils.colorize(textView.getText(), 0, 1, getResources().getColor(R.color.gray54)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles request 1000, the FilmPufaActivity redirect page started by alipayPay and
        // wechatPay, for resultCode -1 or 0. Either way the order is fetched again and the method
        // goes back to alipay. FilmPufaActivity itself finishes with RESULT_CANCELED, so it lands
        // here with the toast.
        if (requestCode == 1000 && resultCode == -1 || resultCode == 0 && requestCode == 1000)
        {
            reloadOrder = true;
            dismissProgressDialog();
            if (resultCode == 0) {
                showShortToast("");
            }
            paymentMethod = "alipay";
            loadOrder();
        } else if (resultCode == 0 && requestCode == 11) {
            Logger.debug(TAG, "");
            couponCode = "";
            couponValue = 0;
            couponCleared = true;
            updatePayAmount();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                // Request 10 only marks that the wallet has a password.
                wallet.have_password = true;
            } else if (requestCode == 11) {
                // The picker's extras replace the coupon. couponCleared is turned off so later
                // calls to loadWallet and showOrder keep the picked value.
                if (intent != null) {
                    couponCleared = false;
                    couponCode = intent.getStringExtra("coupon_code");
                    couponValue = intent.getDoubleExtra("coupon_value", 0.0);
                    updatePayAmount();
                }
            } else if (requestCode == 100) {
                // The credit card screen returned OK. The flag is cleared first, so this reload
                // shows its progress dialog.
                passwordRequested = false;
                loadWallet();
            } else if (requestCode == 1000) {
                if (mLocalUser.isCancellation()) {
                    dismissProgressDialog();
                    finish();
                }
            }
        }
    }

    /**
     * Coupon fields are only applied when the order itself carries a coupon with a code and a
     * positive value; otherwise the full amount is shown. For example, amount 60 with coupon 15
     * gives display_fee 45 and shows the discount panel. With coupon 70 the result is -10, which
     * is at most zero, so display_fee becomes 0, the full-discount view shows and the panel hides.
     */
    final void updatePayAmount() {
        if (order.coupon != null && order.coupon.code != null && order.coupon.value > 0) {
            if (couponValue == 0.0) {
                couponValueView.setText("");
                couponStatusView.setText("使用/添加优惠券");
            } else {
                couponValueView.setText("" + Formatter.formatPrice(couponValue));
                couponStatusView.setText("已使用优惠券");
            }
            double couponPayamount = order.amount - couponValue;
            if (couponPayamount <= 0.0) {
                fullDiscountView.setVisibility(View.VISIBLE);
                payAmountView.setText("");
                order.display_fee = 0.0;
                hideDiscountLayout();
            } else {
                payAmountView.setText("" + Formatter.formatPrice(couponPayamount) + ")");
                order.display_fee = couponPayamount;
                fullDiscountView.setVisibility(View.GONE);
                showDiscountPanel();
            }

            // After the fee changes, the chosen method is rechecked: balance against the wallet,
            // or the credit card total recomputed.
            if(paymentMethod.equals("balance")) {
                checkBalance(order.display_fee);
            }

            if(paymentMethod.equals("spd_credit_card")) {
                refreshPufaAmount();
            }
        } else {
            payAmountView.setText("" + Formatter.formatPrice(order.amount) + ")");
        }
    }

    private void hideDiscountLayout() {
        discountLayout.setVisibility(View.GONE);
    }

    private void showDiscountPanel() {
        discountLayout.setVisibility(View.VISIBLE);
    }

    @ViewInject(id = R.id.walletPasswordFailedBanner)
    TextView passwordFailedBanner;

    @ViewInject(id = R.id.walletBalanceLabel)
    private TextView sourceNameView;

    @ViewInject(id = R.id.order_desc)
    private TextView noticeView;

    @ViewInject(id = R.id.seat_info)
    private TextView seatInfoView;

    @ViewInject(id = R.id.original_fee)
    private TextView originalFeeView;

    @ViewInject(id = R.id.coupon_label)
    private TextView couponLabelView;

    /**
     * Sends the password typed in the dialog, or an empty one on the zero-fee path from
     * openPayDialog. Unlike payWithCreditCard it sends order.out_id rather than orderId.
     */
    final void payWithBalance(String payPassword) {
        showProgressDialog("正在用单车币支付...");
        String mobile = mobileInput.getText().toString();
        OrderAPI.orderToPay(
                userToken,
                order.out_id,
                mobile,
                "balance",
                couponCode,
                payPassword,
                new HttpResponseHandler(mActivity) {
            @Override
            public void onSuccess(HttpResponse response) {
                dismissProgressDialog();
                try {
                    Payresult result = response.getResult(Payresult.class);
                    // 40001 to 40003 show the server message and go through handlePayResult. 40006
                    // passes the error count and retrieve URL to the open password dialog. Other
                    // codes only dismiss the progress dialog.
                    switch (result.result) {
                        case 40001:
                        case 40002:
                        case 40003:
                            showShortToast(response.getString("msg"));
                            handlePayResult(result.result);
                            break;
                        case 40006:
                            passwordDialog.showPasswordError(result.errorCount, result.retrieveUrl);
                            break;
                        case 40007:
                            // password was locked, allow forget password only.
                            break;
                    }
                } catch (WrappedHttpResponseHandler.WebServiceException e) {
                    showShortToast(e.getLocalizedMessage());
                    finish();
                }
            }
        });
    }

    /**
     * 40001 and 40002 both open the ticket detail, 40003 closes this screen, and any other code
     * does nothing.
     */
    private void handlePayResult(int resultCode) {
        switch (resultCode) {
            case 40001:
                openTicketDetail();
                break;
            case 40002:
                openTicketDetail();
                break;
            case 40003:
                finish();
                break;
        }
    }

    final void recordPaySuccess()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        // Prefers orderId and falls back to the order's out_id.
        map.put("film_order_id", orderId != null ? orderId : order.out_id);
        MobclickAgent.onEvent(this, "pay_success_film", map);
    }

    /**
     * Checks three things in order before any request: the WeChat app is installed, its supported
     * API level is at least Build.PAY_SUPPORTED_SDK_INT, and more than a minute is left on the
     * order. Each failed check shows a toast and stops.
     */
    final void wechatPay() {
        wxApi = WXAPIFactory.createWXAPI(this, "");
        Logger.debug(TAG, "");
        wxApi.registerApp("");
        if(!wxApi.isWXAppInstalled()) {
            showLongToast(getString(R.string.wechat_not_install_tip));
        } else if(wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            showLongToast(getString(R.string.wechat_not_supported_tip));
        } else if (order != null) {
            if (Formatter.minutesUntil(order.expires_in) < 1) {
                showShortToast(getString(R.string.error_order_expired));
            } else {
                showProgressDialog(getString(R.string.loading_wechat_pay));
                String mobile = mobileInput.getText().toString();
                OrderAPI.orderToPay(userToken, order.out_id, mobile, "wepay", couponCode, "",
                        new HttpResponseHandler(mActivity) {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                try {
                                    Payresult result = response.getResult(Payresult.class);
                                    switch (result.result) {
                                        // The web pay result opens FilmPufaActivity under request
                                        // 1000, and onActivityResult reloads the order when it
                                        // returns.
                                        case Payresult.WECHAT_WEB_PAY:
                                            dismissProgressDialog();
                                            Intent intent = new Intent(mActivity, FilmPufaActivity.class);
                                            intent.putExtra("url", result.url);
                                            intent.putExtra("payment_update_listener", true);
                                            startActivityForResult(intent, 1000);
                                            break;

                                        // The result code is passed to handlePayResult, which only
                                        // acts on 40001, 40002 and 40003.
                                        case Payresult.WECHAT_PAY_SUCCESS:
                                        case Payresult.WECHAT_PAY_BALANCE_SUCCESS:
                                            showShortToast(response.getString("msg"));
                                            handlePayResult(result.result);
                                            break;

                                        case Payresult.WECHAT_PAY_FAIL:
                                            dismissProgressDialog();
                                            showShortToast(response.getString("msg"));
                                            break;

                                        case Payresult.WECHAT_PAY_ERROR:
                                            dismissProgressDialog();
                                            showShortToast(response.getString("msg"));
                                            break;

                                        // Falls back to the balance dialog, which needs the wallet
                                        // to be loaded.
                                        case Payresult.WECHAT_BALANCE_AVOID_PAY:
                                            dismissProgressDialog();
                                            openPayDialog();
                                            break;
                                    }
                                } catch (WrappedHttpResponseHandler.WebServiceException e) {
                                    showShortToast(e.getLocalizedMessage());
                                    finish();
                                }
                            }

                        });
            }
        }
    }

    /**
     * Sends the "alipay" method. Only two result codes are handled: one falls back to the balance
     * dialog and the other opens the returned url in FilmPufaActivity under request 1000.
     */
    final void alipayPay()
    {
        if (order != null) {
            if (Formatter.minutesUntil(order.expires_in) < 1) {
                showShortToast("");
            } else {
                showProgressDialog("正在准备支付...");
                String mobile = mobileInput.getText().toString();
                OrderAPI.orderToPay(
                        userToken,
                        order.out_id,
                        mobile,
                        "alipay",
                        couponCode,
                        "",
                        new HttpResponseHandler(mActivity) {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                try {
                                    Payresult result = response.getResult(Payresult.class);
                                    if (result.result == Payresult.ALIPAY_BALANCE_AVOID_PAY) {
                                        dismissProgressDialog();
                                        openPayDialog();
                                        return;
                                    } else if (result.result == Payresult.ALIPAY_NEED_REDIRECT) {
                                        dismissProgressDialog();
                                        Intent intent = new Intent(mActivity, FilmPufaActivity.class);
                                        intent.putExtra("url", result.url);
                                        intent.putExtra("payment_update_listener", true);
                                        startActivityForResult(intent, 1000);
                                        return;
                                    }
                                } catch (Exception e) {
                                    // reported through onFailure below
                                }
                                // Any other result code also reaches this call, not only a parse
                                // exception.
                                super.onFailure(new Exception(""), "");
                            }
                        }
                );
            }
        }
    }

    /**
     * With skipCancel set, the screen just closes and the order stays payable. Otherwise it
     * cancels the order on the server and closes only after that succeeds.
     */
    private void cancelOrder(boolean skipCancel) {
        if (skipCancel) {
            finish();
        } else {
            showProgressDialog("正在取消订单...");
            OrderAPI.cancelOrder(
                    userToken,
                    order.out_id,
                    new HttpResponseHandler(mActivity) {

                        @Override
                        public void onSuccess(HttpResponse response) {
                            dismissProgressDialog();
                            finish();
                        }

                    }
            );
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog only appears while more than 1000 ms remain and the status is not
        // OUTDATE. An expired order, or one not yet loaded, goes straight back.
        if (order != null && order.expires_in - System.currentTimeMillis() > 1000 && !order.status.equals("OUTDATE")) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FilmOrderPaymentActivity.this);
        builder.setTitle("提示");
        // The message and the confirm action both depend on fromMyTickets. Confirming sets
        // RESULT_CANCELED, replacing the RESULT_OK set in onCreate, and then cancels or simply
        // leaves.
        builder.setMessage(fromMyTickets ? "确认放弃支付？您可以在“入场券”内继续支付本订单" : "返回将取消该订单")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        cancelOrder(fromMyTickets);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }
}
