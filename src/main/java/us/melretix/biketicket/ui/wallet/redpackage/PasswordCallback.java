/*
 * Forwards the password typed in PayPasswordDialog to LuckyMoneyPaymentActivity.payWithBalance
 * unchanged.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import us.melretix.biketicket.film.PayPasswordDialog;

class PasswordCallback implements PayPasswordDialog.OnPayClickListener {
    final LuckyMoneyPaymentActivity activity;

    PasswordCallback(LuckyMoneyPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String password) {
        activity.payWithBalance(password);
    }
}
