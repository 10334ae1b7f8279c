/*
 * Acts only at the animation's end, when it makes the tutorial's start button visible; start and
 * repeat are ignored.
 */
package us.melretix.biketicket.ui.main;

import android.view.View;
import android.view.animation.Animation;

import us.melretix.biketicket.R;

/** Once the introduction is in, the start button shows. */
class EntranceAnimationListener implements Animation.AnimationListener {

    private final TutorialActivity activity;

    EntranceAnimationListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The button is looked up at each end, so the layout must already hold button_start.
        activity.findViewById(R.id.button_start).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
