/*
 * Passes the entered pay password to submitTransfer.
 */
package us.melretix.biketicket.ui.wallet;

import us.melretix.biketicket.ui.film.PayDialogBuilder;

/** The typed pay password confirms the transfer. */
class PayPasswordCallback implements PayDialogBuilder.OnPayDialogCallbackListener {

    final TransferAmountActivity activity;

    PayPasswordCallback(TransferAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPay(String password) {
        activity.submitTransfer(password);
    }

    /**
     * A tap on "forgot password" does nothing here.
     */
    @Override
    public void onForgetPassword() {
    }
}
