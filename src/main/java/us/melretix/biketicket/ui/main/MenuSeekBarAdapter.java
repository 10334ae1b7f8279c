/*
 * Supplies MainActivity's phased seek bar with one stop per entry of activity.menus, labelled with
 * that menu's name.
 */
package us.melretix.biketicket.ui.main;

import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import us.melretix.biketicket.R;
import us.melretix.biketicket.lib.phasedseekbar.PhasedAdapter;

/** One stop on the bar for each menu. */
class MenuSeekBarAdapter implements PhasedAdapter {

    private final MainActivity activity;

    MenuSeekBarAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read from the list at each call, so the bar must be rebuilt to show a
        // changed list.
        return activity.menus.size();
    }

    @Override
    public StateListDrawable getItem(int index) {
        // Each stop gets a drawable loaded anew from the same selector resource; the index plays
        // no part.
        return (StateListDrawable) ContextCompat.getDrawable(activity, R.drawable.selecter_drawable);
    }

    @Override
    public String getItemLabel(int index) {
        return activity.menus.get(index).name;
    }
}
