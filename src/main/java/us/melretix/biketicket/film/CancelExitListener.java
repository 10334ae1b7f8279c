/*
 * Closes the dialog it is attached to and does nothing else, so the payment screen stays open.
 */
package us.melretix.biketicket.film;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
    final FilmOrderPaymentActivity activity;

    CancelExitListener(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
