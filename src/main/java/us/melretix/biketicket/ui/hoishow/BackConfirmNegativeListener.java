/*
 * Negative button of the back confirmation: it only closes the dialog and leaves the payment
 * screen open.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.DialogInterface;

class BackConfirmNegativeListener implements DialogInterface.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    BackConfirmNegativeListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
