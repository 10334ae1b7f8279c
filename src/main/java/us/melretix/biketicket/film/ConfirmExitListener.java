/*
 * A dialog button that cancels the current order through cancelOrder(false); false is passed
 * whichever button index arrives.
 */
package us.melretix.biketicket.film;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final FilmOrderPaymentActivity activity;

    ConfirmExitListener(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelOrder(false);
    }
}
