package us.melretix.biketicket.ui.film;

import android.os.CountDownTimer;

import us.melretix.biketicket.R;
import us.melretix.biketicket.utils.Formatter;

/** The time left to pay the order in the toolbar; when it runs out the pay button is off. */
class ExpireCountdownTimer extends CountDownTimer {
  final PufaPayActivity activity;

  ExpireCountdownTimer(PufaPayActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    activity.mToolBarHelper.setRightViewText(Formatter.formatMinSec(millisUntilFinished));
  }

  @Override
  public void onFinish() {
    activity.mToolBarHelper.setRightViewText(activity.getString(R.string.order_expires));
    activity.payButton.setEnabled(false);
    activity.payButton.setBackgroundColor(activity.getResources().getColor(R.color.dark_grey));
    activity.mLocalUser.setCancellation(true);
  }
}
