/*
 * On click, hides the balance warning of the lucky-money payment screen.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.view.View;

class BalanceWarningClickListener implements View.OnClickListener {
	final LuckyMoneyPaymentActivity activity;

	BalanceWarningClickListener(LuckyMoneyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideBalanceWarning();
	}
}
