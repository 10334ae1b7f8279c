/*
 * Passes the password entered in the pay-password dialog straight to the payment screen's balance
 * payment.
 */
package us.melretix.biketicket.hoishow;

import us.melretix.biketicket.film.PayPasswordDialog;

class PayPasswordListener implements PayPasswordDialog.OnPayClickListener {
    final HoishowOrderPaymentActivity activity;

    PayPasswordListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String pass) {
        activity.balanceToPay(pass);
    }
}
