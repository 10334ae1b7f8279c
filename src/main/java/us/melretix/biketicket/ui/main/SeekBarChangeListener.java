/*
 * Forwards each stop picked on MainActivity's phased seek bar to selectMenu, so stop positions
 * index the same menus MenuSeekBarAdapter lists.
 */
package us.melretix.biketicket.ui.main;

import us.melretix.biketicket.lib.phasedseekbar.PhasedListener;

class SeekBarChangeListener implements PhasedListener {

    private final MainActivity activity;

    SeekBarChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        activity.selectMenu(position);
    }
}
