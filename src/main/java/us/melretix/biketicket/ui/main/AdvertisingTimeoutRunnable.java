package us.melretix.biketicket.ui.main;

import android.content.Intent;

import us.melretix.biketicket.MainActivity;

/** The advertisement's time is up: on to the main screen. */
class AdvertisingTimeoutRunnable implements Runnable {

    private final AdvertisingActivity a;

    AdvertisingTimeoutRunnable(AdvertisingActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (!a.isFinishing()) {
            a.startActivity(new Intent(a, MainActivity.class));
            a.finish();
        }
    }
}
