/*
 * Loads the full city list. On success it caches the parsed cities and installs a new
 * AllCityAdapter on the list, which LetterChangedListener and CityItemClickListener then read
 * through activity.cityAdapter. On failure it shows a retry screen that calls fetchCities again.
 */
package us.melretix.biketicket.ui.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.adapter.AllCityAdapter;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.City;

class CityListCallback extends RestResponseHandler {

    private final CityListActivity activity;

    CityListCallback(CityListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The progress fragment is removed first in both outcomes, so it never stays over the list
        // or the retry screen.
        activity.removeProgressFragment();
        List<City> cities = new Gson().fromJson(response, new TypeToken<List<City>>() {
        }.getType());
        activity.cityCache.saveCities(cities);
        activity.cityAdapter = new AllCityAdapter(activity, cities);
        activity.cityListView.setAdapter(activity.cityAdapter);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();
        activity.showRetryFragment(new BaseActivity.RetryFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                activity.fetchCities();
            }
        });
    }
}
