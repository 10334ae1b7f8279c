/*
 * A tap on the city name opens the city list from MainActivity.
 */
package us.melretix.biketicket.ui.main;

import android.view.View;

class CityNameClickListener implements View.OnClickListener {

    private final MainActivity activity;

    CityNameClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCityList();
    }
}
