/*
 * Counts down the time left to pay for an order. On each tick it writes the remaining time as
 * mm:ss into the payment screen's toolbar. When time runs out it marks the order expired and
 * disables the pay button.
 */
package us.melretix.biketicket.hoishow;

import android.os.CountDownTimer;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.Formatter;

class OrderCountDownTimer extends CountDownTimer {
    final HoishowOrderPaymentActivity activity;

    OrderCountDownTimer(HoishowOrderPaymentActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.mToolBarHelper.setRightViewText("订单已过期");
        activity.payButton.setEnabled(false);
        activity.payButton.setBackgroundColor(activity.getResources().getColor(R.color.backgroundcolor));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.mToolBarHelper.setRightViewText(Formatter.formatToString(millisUntilFinished, "mm:ss"));
    }
}
