package us.melretix.biketicket.ui.main;

import android.view.animation.Animation;

/** The locating icon turns until a location comes. */
class LoadingAnimationListener implements Animation.AnimationListener {

    private final MainActivity a;

    LoadingAnimationListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (a.isLocating()) {
            a.loadingIcon.startAnimation(a.loadingAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
