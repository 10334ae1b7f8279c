package us.melretix.biketicket.ui.main;

import android.view.View;
import android.widget.AdapterView;

import us.melretix.biketicket.model.City;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    private final CityListActivity a;

    CityItemClickListener(CityListActivity a) {
        this.a = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = a.cityAdapter.getCityListItems().get(position);
        LoadingLayoutClickListener.choose(a, city.id, city.name);
    }
}
