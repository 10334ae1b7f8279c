/*
 * Handles taps on the three payment rows. It records the method as "balance", "alipay" or "wepay",
 * shows or hides the balance warning, and checks only the matching box.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.view.View;

import us.melretix.biketicket.R;

class PaymentOptionClickListener implements View.OnClickListener {
	final LuckyMoneyPaymentActivity activity;

	PaymentOptionClickListener(LuckyMoneyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_payment:
			activity.paymentMethod = "balance";
			// Only the balance row checks the packet's amount against the wallet; the other two
			// rows hide the warning.
			activity.updateBalanceWarning(activity.luckyMoney.amount);
			break;
		case R.id.alipay_payment:
			activity.paymentMethod = "alipay";
			activity.hideBalanceWarning();
			break;
		case R.id.wechart_payment:
			activity.paymentMethod = "wepay";
			activity.hideBalanceWarning();
			break;
		}
		// An id outside the three rows leaves the method as it was but unchecks all three boxes.
		activity.balanceCheckBox.setChecked(v.getId() == R.id.wallet_payment);
		activity.alipayCheckBox.setChecked(v.getId() == R.id.alipay_payment);
		activity.wechatCheckBox.setChecked(v.getId() == R.id.wechart_payment);
	}
}
