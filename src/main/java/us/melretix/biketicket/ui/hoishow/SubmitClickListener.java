/*
 * Sends the contact form through submitForm, the same call the leave dialog's save answer makes.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final HoishowOrderFulfillActivity activity;

    SubmitClickListener(HoishowOrderFulfillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitForm();
    }
}
