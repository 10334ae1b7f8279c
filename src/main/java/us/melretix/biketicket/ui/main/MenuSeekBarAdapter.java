package us.melretix.biketicket.ui.main;

import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import us.melretix.biketicket.R;
import us.melretix.biketicket.lib.phasedseekbar.PhasedAdapter;

/** One stop on the bar for each menu. */
class MenuSeekBarAdapter implements PhasedAdapter {

    private final MainActivity a;

    MenuSeekBarAdapter(MainActivity a) {
        this.a = a;
    }

    @Override
    public int getCount() {
        return a.menus.size();
    }

    @Override
    public StateListDrawable getItem(int index) {
        return (StateListDrawable) ContextCompat.getDrawable(a, R.drawable.selecter_drawable);
    }

    @Override
    public String getItemLabel(int index) {
        return a.menus.get(index).name;
    }
}
