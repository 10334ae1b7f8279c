/*
 * Counts down and then reloads the order.
 */
package us.melretix.biketicket.ui.tickets;

import android.os.CountDownTimer;

/** 出票中：到时重新加载订单 */
class RefreshCountDown extends CountDownTimer {
    final MyHoishowTicketDetailActivity activity;

    RefreshCountDown(MyHoishowTicketDetailActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Ticks are unused; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The activity's current orderId is read when the timer ends, not when it starts.
        activity.loadOrder(activity.orderId);
    }
}
