package us.melretix.biketicket.film;

import android.os.CountDownTimer;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.Formatter;

/** The time left to pay in the toolbar; when it runs out the order can't be paid. */
class OrderCountDownTimer extends CountDownTimer {
    final FilmOrderPaymentActivity activity;

    OrderCountDownTimer(FilmOrderPaymentActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.mToolBarHelper.setRightViewText(Formatter.formatCountdownTime(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        activity.mToolBarHelper.setRightViewText(activity.getString(R.string.order_timeout));
        activity.payButton.setEnabled(false);
    }
}
