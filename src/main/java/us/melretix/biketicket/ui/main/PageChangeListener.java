/*
 * Starts the tutorial's entrance animations when the seek bar lands on position 1, the second
 * stop; position 0 does nothing.
 */
package us.melretix.biketicket.ui.main;

import us.melretix.biketicket.lib.phasedseekbar.PhasedListener;

class PageChangeListener implements PhasedListener {

    private final TutorialActivity activity;

    PageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        if (position == 1) {
            activity.startEntranceAnimations();
        }
    }
}
