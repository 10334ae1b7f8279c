package us.melretix.biketicket.ui.main;

import us.melretix.biketicket.lib.phasedseekbar.PhasedListener;

class PageChangeListener implements PhasedListener {

    private final TutorialActivity a;

    PageChangeListener(TutorialActivity a) {
        this.a = a;
    }

    @Override
    public void onPositionSelected(int position) {
        if (position == 1) {
            a.startEntranceAnimations();
        }
    }
}
