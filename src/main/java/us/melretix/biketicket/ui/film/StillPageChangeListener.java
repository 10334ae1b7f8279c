/*
 * Records the selected page index in StillsListActivity.currentIndex.
 */
package us.melretix.biketicket.ui.film;

import android.support.v4.view.ViewPager;

/** Follows the still on show: StillsListActivity saves the current one. */
class StillPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private StillsListActivity stillsList;

    /**
     * Built this way, stillsList stays null, so page changes are ignored.
     */
    StillPageChangeListener(FilmDetailsActivity activity) {
    }

    StillPageChangeListener(StillsListActivity activity) {
        stillsList = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (stillsList != null) {
            stillsList.currentIndex = position;
        }
    }
}
