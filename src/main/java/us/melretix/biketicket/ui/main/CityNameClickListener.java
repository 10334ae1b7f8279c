package us.melretix.biketicket.ui.main;

import android.view.View;

class CityNameClickListener implements View.OnClickListener {

    private final MainActivity a;

    CityNameClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.openCityList();
    }
}
