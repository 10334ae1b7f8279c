/*
 * Counts down the payment deadline in the toolbar's right view, formatting the remaining
 * milliseconds on each tick. On expiry it shows 00分00秒 and, unless the activity is finishing, a
 * dialog saying the order has expired. The dialog's only button sets a flag on the local user
 * chosen by the entry path, then calls onCancelPay(true). Nothing runs until the owner calls
 * start(), as CountDownTimer requires.
 */
package us.melretix.biketicket.film;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import us.melretix.biketicket.util.Formatter;

class OrderCountdownTimer extends CountDownTimer {
    final OrderPaymentActivity activity;

    OrderCountdownTimer(OrderPaymentActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.mToolBarHelper.setRightViewText("00分00秒");
        // No dialog is shown for a finishing activity, but the toolbar text above is still reset.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("该订单已过期，请重新选择座位")
                    .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mIsFromMyTickets picks the flag: cancellation when true, back
                            // otherwise; onCancelPay runs in both cases.
                            if (activity.mIsFromMyTickets) {
                                activity.mLocalUser.setCancellation(true);
                            } else {
                                activity.mLocalUser.setBack(true);
                            }
                            activity.onCancelPay(true);
                        }
                    }).setCancelable(false).show();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.mToolBarHelper.setRightViewText(Formatter.formatCountdownTime(millisUntilFinished));
    }
}
