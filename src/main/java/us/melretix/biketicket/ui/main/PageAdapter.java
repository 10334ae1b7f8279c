package us.melretix.biketicket.ui.main;

import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import us.melretix.biketicket.R;
import us.melretix.biketicket.lib.phasedseekbar.PhasedAdapter;

/** The tutorial's two pages: the welcome and the introduction. */
class PageAdapter implements PhasedAdapter {

    private final TutorialActivity a;

    PageAdapter(TutorialActivity a) {
        this.a = a;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public StateListDrawable getItem(int index) {
        return (StateListDrawable) ContextCompat.getDrawable(a, R.drawable.selecter_drawable);
    }

    @Override
    public String getItemLabel(int index) {
        return "";
    }
}
