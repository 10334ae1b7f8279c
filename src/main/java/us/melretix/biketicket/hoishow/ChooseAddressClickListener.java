/*
 * Forwards a click on whichever view it is attached to, without looking at that view, to the
 * payment screen's address chooser.
 */
package us.melretix.biketicket.hoishow;

import android.view.View;

class ChooseAddressClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    ChooseAddressClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goChooseAddress();
    }
}
