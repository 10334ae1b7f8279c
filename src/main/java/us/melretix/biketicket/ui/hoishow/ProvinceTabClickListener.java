/*
 * A tap on the province tab calls onAreaSelected with level 0 and position -1 instead of a row
 * index.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;

class ProvinceTabClickListener implements View.OnClickListener {
    final HoishowChooseAddressAreaActivity activity;

    ProvinceTabClickListener(HoishowChooseAddressAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAreaSelected(0, -1);
    }
}
