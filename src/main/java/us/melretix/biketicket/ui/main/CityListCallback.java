package us.melretix.biketicket.ui.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.adapter.AllCityAdapter;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.City;

class CityListCallback extends RestResponseHandler {

    private final CityListActivity a;

    CityListCallback(CityListActivity a) {
        super(a);
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        a.removeProgressFragment();
        List<City> cities = new Gson().fromJson(response, new TypeToken<List<City>>() {
        }.getType());
        a.dataManager.saveCities(cities);
        a.cityAdapter = new AllCityAdapter(a, cities);
        a.cityListView.setAdapter(a.cityAdapter);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        a.removeProgressFragment();
        a.showRetryFragment(new BaseActivity.RetryFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                a.fetchCities();
            }
        });
    }
}
