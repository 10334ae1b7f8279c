/*
 * Supplies the seek bar's phases: how many there are, and each one's state-list drawable and
 * label.
 */
package us.melretix.biketicket.lib.phasedseekbar;

import android.graphics.drawable.StateListDrawable;

public interface PhasedAdapter {

    int getCount();

    StateListDrawable getItem(int index);

    String getItemLabel(int index);
}
