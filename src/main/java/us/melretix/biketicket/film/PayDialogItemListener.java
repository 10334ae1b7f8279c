/*
 * Hands the password entered in the pay-password dialog straight to the activity's payWithBalance.
 */
package us.melretix.biketicket.film;

class PayDialogItemListener implements PayPasswordDialog.OnPayClickListener {
    final FilmOrderPaymentActivity activity;

    PayDialogItemListener(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String password) {
        activity.payWithBalance(password);
    }
}
