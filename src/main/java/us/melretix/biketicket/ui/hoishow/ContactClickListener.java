/*
 * Opens the fulfil page through the payment activity's openFulfillPage when this view is tapped.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;

class ContactClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    ContactClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openFulfillPage();
    }
}
