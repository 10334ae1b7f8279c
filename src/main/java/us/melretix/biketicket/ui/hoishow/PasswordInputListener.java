/*
 * Passes the password typed into the pay password dialog to payWithBalance on the payment screen.
 */
package us.melretix.biketicket.ui.hoishow;

import us.melretix.biketicket.film.PayPasswordDialog;

class PasswordInputListener implements PayPasswordDialog.OnPayClickListener {
    final HoishowOrderPaymentActivity activity;

    PasswordInputListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String password) {
        activity.payWithBalance(password);
    }
}
