package us.melretix.biketicket.ui.main;

import us.melretix.biketicket.lib.phasedseekbar.PhasedListener;

class SeekBarChangeListener implements PhasedListener {

    private final MainActivity a;

    SeekBarChangeListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onPositionSelected(int position) {
        a.selectMenu(position);
    }
}
