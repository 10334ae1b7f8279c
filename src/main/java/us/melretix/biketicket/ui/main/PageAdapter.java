/*
 * Supplies TutorialActivity's phased seek bar with two stops, each drawn from the same selector
 * drawable and shown without a label.
 */
package us.melretix.biketicket.ui.main;

import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import us.melretix.biketicket.R;
import us.melretix.biketicket.lib.phasedseekbar.PhasedAdapter;

/** The tutorial's two pages: the welcome and the introduction. */
class PageAdapter implements PhasedAdapter {

    private final TutorialActivity activity;

    PageAdapter(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public StateListDrawable getItem(int index) {
        // A fresh drawable is loaded for each stop; the index is ignored.
        return (StateListDrawable) ContextCompat.getDrawable(activity, R.drawable.selecter_drawable);
    }

    @Override
    public String getItemLabel(int index) {
        return "";
    }
}
