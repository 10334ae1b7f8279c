/*
 * Opens the wallet recharge screen for a result; the payment activity's onActivityResult receives
 * it under request code 4.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.wallet.recharge.RechargeActivity;

class RechargeHintClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    RechargeHintClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 4);
    }
}
