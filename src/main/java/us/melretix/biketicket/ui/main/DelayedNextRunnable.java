package us.melretix.biketicket.ui.main;

class DelayedNextRunnable implements Runnable {

    private final SplashActivity a;

    DelayedNextRunnable(SplashActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        a.gotoNextScreen();
    }
}
