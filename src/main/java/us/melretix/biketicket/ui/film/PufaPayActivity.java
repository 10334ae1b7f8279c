/*
 * Shows a film order for payment by card and submits the entered password through OrderAPI2.pay.
 * onCreate injects the views. bindViews then reads the card code, the serialized Order, the coupon
 * code and the from-my-tickets flag from the intent, and fills in the order details. After that it
 * starts the expiry timer, the order query and a two-minute countdown, in that order, and
 * bindListeners wires the forget-password link, the password watcher and the pay button. A
 * successful payment opens the ticket detail screen and closes this one with RESULT_OK.
 */
package us.melretix.biketicket.ui.film;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI2;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class PufaPayActivity extends BaseActivity {

  @ViewInject(R.id.credit_code)
  private TextView creditCodeText;
  @ViewInject(R.id.pay_amount)
  TextView amountText;
  @ViewInject(R.id.payButton)
  CustomFButton payButton;
  @ViewInject(R.id.passwordInput)
  private EditText passwordInput;
  @ViewInject(R.id.forgetPassword)
  TextView forgetPasswordText;
  @ViewInject(R.id.couponLayout)
  LinearLayout couponLayout;
  @ViewInject(R.id.noticeText)
  TextView noticeText;

  @ViewInject(R.id.total_price)
  private TextView totalPriceText;
  @ViewInject(R.id.seat_count)
  private TextView seatCountText;
  @ViewInject(R.id.cinema_hall)
  private TextView cinemaHallText;
  @ViewInject(R.id.show_time)
  private TextView showTimeText;
  @ViewInject(R.id.seat_info)
  private TextView seatInfoText;
  @ViewInject(R.id.film_name)
  private TextView filmNameText;

  private String token;
  private String creditCode;
  CountDownTimer countDownTimer;
  private Order order;
  private String couponCode;
  boolean isFromMyTickets = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pufa_pay);
    ViewInjector.inject(this);
    bindViews();
    bindListeners();
  }

  private void bindViews() {
    initToolBar();
    // The extra key is spelled "crderditCode", and callers must use that exact key. getExtras()
    // must be non-null here.
    creditCode = this.getIntent().getExtras().getString("crderditCode");
    order = (Order) this.getIntent().getSerializableExtra("filmOrder");
    isFromMyTickets = getIntent().getBooleanExtra("isFromMyTickets", false);
    couponCode = this.getIntent().getExtras().getString("couponCode");
    token = mLocalUser.getApiToken();

    mToolBarHelper.setTitleViewText("小浦支付");

    creditCodeText.setText(formatCreditCode(creditCode));
    // The pay button starts disabled and grey; nothing in this class enables it.
    payButton.setEnabled(false);
    payButton.setBackgroundColor(getResources().getColor(R.color.dark_grey));
    payButton.setText("支付 (¥"+ Formatter.formatPrice(order.pufaTotalFee)+")");
    totalPriceText.setText("￥"+ Formatter.formatPrice(order.pufaTotalFee));
    seatCountText.setText(String.valueOf(Formatter.countSeats(order.seat_info)));
    cinemaHallText.setText(order.cinema_name + "  " + order.hall_name);
    cinemaHallText.setCompoundDrawables(null, null, null, null);
    showTimeText.setText(Formatter.formatMonthDayTime(order.show_time));
    seatInfoText.setText(Formatter.formatSeats(order.seat_info));
    filmNameText.setText(order.film_name);
    startExpireTimer();
    queryOrder();
    startCountdown();

  }

  private void bindListeners() {
    forgetPasswordText.setOnClickListener(new ForgetPasswordClickListener(this));
    passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    payButton.setOnClickListener(new PayButtonClickListener(this));
  }

  final void pay() {
    showProgressDialog("正在支付...");
    // The field text is passed as it is; this method applies no hashing.
    String passwordCiphertext = passwordInput.getText().toString();
    OrderAPI2.pay(token, passwordCiphertext, order.out_id, couponCode,
        new PayCallback(this));
  }

  final void onPaySuccess() {
    Intent ticketIntent = new Intent(this, MyFilmTicketDetailActivity.class);
    ticketIntent.putExtra("id", order.out_id);
    ticketIntent.putExtra("delay_to_load", true);
    // 590 is the request code for the ticket screen. Because finish follows at once, this activity
    // does not stay around to receive that result.
    startActivityForResult(ticketIntent, 590);
    // Relies on startCountdown having already run, which bindViews does during onCreate.
    countDownTimer.cancel();

    dismissProgressDialog();
    setResult(Activity.RESULT_OK);
    finish();
  }

  final void queryOrder() {
    OrderAPI2.queryOrder(token, creditCode, new OrderQueryCallback(this));
  }

  final void startCountdown() {
    // 2 * 60 * 1000 = 120000 ms in total, ticking every 1000 ms, so about 120 ticks.
    countDownTimer = new PayCountdownTimer(this, 2 * 60 * 1000, 1000);
    countDownTimer.start();

  }

  private void startExpireTimer() {
    // expires_in is compared directly with currentTimeMillis, so it is read as epoch milliseconds.
    // For example, an expires_in 30000 ms ahead of now gives a delta of 30000 and a 30-second
    // timer.
    long delta = order.expires_in - System.currentTimeMillis();
    if (delta < 0 || order.status.equals("OUTDATE")) {
      mToolBarHelper.setRightViewText(getString(R.string.order_expires));
      payButton.setEnabled(false);
      payButton.setBackgroundColor(getResources().getColor(R.color.dark_grey));
      // Setting the cancellation flag makes screens that check it, such as
      // PayPasswordResetGetCodeActivity, finish on their next resume.
      mLocalUser.setCancellation(true);
    } else {
      CountDownTimer expireTimer = new ExpireCountdownTimer(this, delta, 1000);
      expireTimer.start();
    }

  }


}
