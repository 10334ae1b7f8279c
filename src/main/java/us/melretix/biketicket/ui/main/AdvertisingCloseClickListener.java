/*
 * A tap on the close control asks the web advertising activity to leave its page.
 */
package us.melretix.biketicket.ui.main;

import android.view.View;

class AdvertisingCloseClickListener implements View.OnClickListener {

    private final AdvertisingWebActivity activity;

    AdvertisingCloseClickListener(AdvertisingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitPage();
    }
}
