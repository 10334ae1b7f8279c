package us.melretix.biketicket.ui.main;

import android.view.View;

class AdvertisingCloseClickListener implements View.OnClickListener {

    private final AdvertisingWebActivity a;

    AdvertisingCloseClickListener(AdvertisingWebActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.exitPage();
    }
}
