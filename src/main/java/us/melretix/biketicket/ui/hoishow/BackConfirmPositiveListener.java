/*
 * Positive button of the back confirmation: it finishes the payment activity and leaves the unpaid
 * order screen.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.DialogInterface;

class BackConfirmPositiveListener implements DialogInterface.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    BackConfirmPositiveListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
