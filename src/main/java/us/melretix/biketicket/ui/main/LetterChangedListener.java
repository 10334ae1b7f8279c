package us.melretix.biketicket.ui.main;

import java.util.List;

import us.melretix.biketicket.model.City;
import us.melretix.biketicket.views.LetterSelectBar;

/** Scrolls to the first city under the touched letter. */
class LetterChangedListener implements LetterSelectBar.OnTouchingLetterChangedListener {

    private final CityListActivity a;

    LetterChangedListener(CityListActivity a) {
        this.a = a;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        List<City> cities = a.cityAdapter.getCityListItems();
        for (int i = 0; i < cities.size(); i++) {
            if (!cities.get(i).hot && cities.get(i).pinyin.toUpperCase().startsWith(letter)) {
                a.cityListView.setSelection(i);
                return;
            }
        }
    }
}
