/*
 * A tap on a row chooses that city through LocatedCityClickListener.choose, reading it by position
 * from the activity's current adapter.
 */
package us.melretix.biketicket.ui.main;

import android.view.View;
import android.widget.AdapterView;

import us.melretix.biketicket.model.City;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    private final CityListActivity activity;

    CityItemClickListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = activity.cityAdapter.getCityListItems().get(position);
        LocatedCityClickListener.choose(activity, city.id, city.name);
    }
}
