/*
 * Posted for later; when run, it sends the splash screen on to its next screen.
 */
package us.melretix.biketicket.ui.main;

class DelayedNextRunnable implements Runnable {

    private final SplashActivity activity;

    DelayedNextRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gotoNextScreen();
    }
}
