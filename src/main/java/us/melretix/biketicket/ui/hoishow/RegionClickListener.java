/*
 * Opens the area chooser from the address screen. Request code 2 is the code the address screen's
 * onActivityResult receives when the chooser returns.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.view.View;

class RegionClickListener implements View.OnClickListener {
    final HoishowAddressActivity activity;

    RegionClickListener(HoishowAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, HoishowChooseAddressAreaActivity.class), 2);
    }
}
