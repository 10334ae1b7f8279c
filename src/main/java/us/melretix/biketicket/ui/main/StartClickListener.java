/*
 * Ends the tutorial through TutorialActivity.finishTutorial when the start button is tapped.
 */
package us.melretix.biketicket.ui.main;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    private final TutorialActivity activity;

    StartClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishTutorial();
    }
}
