/*
 * Walks the adapter's cities in order and selects the first row whose upper-cased pinyin starts
 * with the touched letter.
 */
package us.melretix.biketicket.ui.main;

import java.util.List;

import us.melretix.biketicket.model.City;
import us.melretix.biketicket.views.LetterSelectBar;

/** Scrolls to the first city under the touched letter. */
class LetterChangedListener implements LetterSelectBar.OnTouchingLetterChangedListener {

    private final CityListActivity activity;

    LetterChangedListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        List<City> cities = activity.cityAdapter.getCityListItems();
        for (int i = 0; i < cities.size(); i++) {
            // Hot cities never match, so the selection falls on a non-hot row. The letter must be
            // upper case to match, and with no match the list stays where it is.
            if (!cities.get(i).hot && cities.get(i).pinyin.toUpperCase().startsWith(letter)) {
                activity.cityListView.setSelection(i);
                return;
            }
        }
    }
}
