/*
 * A delayed step that swaps AdvertisingActivity for MainActivity.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;

import us.melretix.biketicket.MainActivity;

/** The advertisement's time is up: on to the main screen. */
class AdvertisingTimeoutRunnable implements Runnable {

    private final AdvertisingActivity activity;

    AdvertisingTimeoutRunnable(AdvertisingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped when the screen is already finishing, as after a skip or a tap, so MainActivity
        // is not started twice.
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
