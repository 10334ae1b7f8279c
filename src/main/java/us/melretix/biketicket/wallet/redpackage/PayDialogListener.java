/*
 * Forwards the password typed into the pay-password dialog to payWithBalance of the lucky-money
 * payment screen.
 */
package us.melretix.biketicket.wallet.redpackage;

import us.melretix.biketicket.film.PayPasswordDialog;

class PayDialogListener implements PayPasswordDialog.OnPayClickListener {
	final LuckyMoneyPaymentActivity activity;

	PayDialogListener(LuckyMoneyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(String password) {
		activity.payWithBalance(password);
	}
}
