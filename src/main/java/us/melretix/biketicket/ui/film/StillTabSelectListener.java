/*
 * Acts only when an already chosen tab is tapped again. It opens StillsListActivity with every
 * still URL and the tab's position as the starting index.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.support.design.widget.TabLayout;

/** A tap on the tab of the still on show opens it full-screen. */
class StillTabSelectListener implements TabLayout.OnTabSelectedListener {

    private final FilmDetailsActivity activity;

    StillTabSelectListener(FilmDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The tab position is passed as the index, so tabs are expected to line up one-to-one with
        // film.stills.
        activity.startActivity(new Intent(activity, StillsListActivity.class)
                .putExtra("photos", activity.film.stills.toArray(new String[activity.film.stills.size()]))
                .putExtra("index", tab.getPosition()));
    }
}
