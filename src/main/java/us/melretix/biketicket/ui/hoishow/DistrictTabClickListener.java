/*
 * A tap on the district tab calls onAreaSelected with level 2 and position -1 instead of a row
 * index.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;

class DistrictTabClickListener implements View.OnClickListener {
    final HoishowChooseAddressAreaActivity activity;

    DistrictTabClickListener(HoishowChooseAddressAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAreaSelected(2, -1);
    }
}
