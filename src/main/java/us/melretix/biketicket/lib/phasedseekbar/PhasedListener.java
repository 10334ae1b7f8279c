/*
 * Tells the seek bar's owner which phase a finished touch selected.
 */
package us.melretix.biketicket.lib.phasedseekbar;

public interface PhasedListener {

    void onPositionSelected(int position);
}
