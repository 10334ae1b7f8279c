package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.support.design.widget.TabLayout;

/** A tap on the tab of the still on show opens it full-screen. */
class StillTabSelectListener implements TabLayout.OnTabSelectedListener {

    private final FilmDetailsActivity a;

    StillTabSelectListener(FilmDetailsActivity a) {
        this.a = a;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        a.startActivity(new Intent(a, StillsListActivity.class)
                .putExtra("photos", a.film.stills.toArray(new String[a.film.stills.size()]))
                .putExtra("index", tab.getPosition()));
    }
}
