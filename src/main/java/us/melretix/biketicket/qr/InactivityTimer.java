/*
 * Finishes the activity once five minutes (300000 ms) pass without a call to onActivity. Each such
 * call restarts the countdown, and onPause or shutdown cancels it.
 */
package us.melretix.biketicket.qr;

import android.app.Activity;
import android.os.Handler;

/** Closes the scanner after five minutes without a scan. */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    /**
     * Bound to the looper of the thread that builds the timer, which is where the finish runs.
     */
    private final Handler handler = new Handler();
    private final Runnable finish;

    public InactivityTimer(final Activity activity) {
        finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        handler.removeCallbacks(finish);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
