/*
 * A tap on the loading icon asks MainActivity for a fresh location and starts the spin, which
 * LoadingAnimationListener then repeats until locating ends.
 */
package us.melretix.biketicket.ui.main;

import android.view.View;

/** Locates again. */
class LoadingIconClickListener implements View.OnClickListener {

    private final MainActivity activity;

    LoadingIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestLocation();
        activity.loadingIcon.startAnimation(activity.loadingAnimation);
    }
}
