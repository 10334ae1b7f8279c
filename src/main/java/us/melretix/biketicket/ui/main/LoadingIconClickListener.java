package us.melretix.biketicket.ui.main;

import android.view.View;

/** Locates again. */
class LoadingIconClickListener implements View.OnClickListener {

    private final MainActivity a;

    LoadingIconClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.requestLocation();
        a.loadingIcon.startAnimation(a.loadingAnimation);
    }
}
