/*
 * A tap on the city tab calls onAreaSelected with level 1 and position -1 instead of a row index.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;

class CityTabClickListener implements View.OnClickListener {
    final HoishowChooseAddressAreaActivity activity;

    CityTabClickListener(HoishowChooseAddressAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAreaSelected(1, -1);
    }
}
