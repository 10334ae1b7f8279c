/*
 * Opens RechargeActivity from whatever activity it was built with. It takes a plain Activity, so
 * any screen can share it for its top-up button.
 */
package us.melretix.biketicket.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.wallet.recharge.RechargeActivity;

/** The wallet's and the balance's top-up: the recharge screen. */
class TopUpClickListener implements View.OnClickListener {

    final Activity activity;

    TopUpClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RechargeActivity.class));
    }
}
