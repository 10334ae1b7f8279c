/*
 * Keeps the loading icon spinning while MainActivity is still locating: each time one run of
 * loadingAnimation ends, the same animation is started again on the icon.
 */
package us.melretix.biketicket.ui.main;

import android.view.animation.Animation;

/** The locating icon turns until a location comes. */
class LoadingAnimationListener implements Animation.AnimationListener {

    private final MainActivity activity;

    LoadingAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once isLocating() is false (MainLocationCallback clears the flag on both success and
        // failure), the run that just ended is the last.
        if (activity.isLocating()) {
            activity.loadingIcon.startAnimation(activity.loadingAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
