/*
 * Hides LuckyMoneyPaymentActivity's insufficient-balance notice on any click of the view it is set
 * on.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.view.View;

class InsufficientClickListener implements View.OnClickListener {
    final LuckyMoneyPaymentActivity activity;

    InsufficientClickListener(LuckyMoneyPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideInsufficient();
    }
}
