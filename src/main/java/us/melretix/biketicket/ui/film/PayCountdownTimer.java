package us.melretix.biketicket.ui.film;

import android.os.CountDownTimer;

/** Asks the bank again whether the card payment went through once the wait is over. */
class PayCountdownTimer extends CountDownTimer {
  final PufaPayActivity activity;

  PayCountdownTimer(PufaPayActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
  }

  @Override
  public void onFinish() {
    activity.queryOrder();
  }
}
