/*
 * Shows the time left to pay, as minutes and seconds, in the toolbar on each tick. At zero it
 * clears that text, shows the expired message as the subtitle, disables the pay button and sets
 * the local user's cancellation flag.
 */
package us.melretix.biketicket.ui.hoishow;

import android.os.CountDownTimer;

import us.melretix.biketicket.R;
import us.melretix.biketicket.utils.Formatter;

/**
 * Shows the time left to pay in the toolbar; when it runs out the order can't be paid.
 */
class PaymentCountDownTimer extends CountDownTimer {
    final HoishowOrderPaymentActivity activity;

    PaymentCountDownTimer(HoishowOrderPaymentActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.mToolBarHelper.setRightViewText(Formatter.formatMinSec(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        activity.mToolBarHelper.setRightViewText("");
        activity.mToolBarHelper.setSubtitle(activity.getString(R.string.error_msg_payment_expired));
        // The pay button is the only control disabled here.
        activity.payButton.setEnabled(false);
        activity.mLocalUser.setCancellation(true);
    }
}
