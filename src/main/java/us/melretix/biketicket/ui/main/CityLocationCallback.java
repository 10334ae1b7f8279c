/*
 * Takes the located city name, removes every 市 character from it and asks the city API for it. A
 * match with a non-empty id stores the id and name on the activity and shows the name. An empty
 * id, a failed query or a failed location shows the location error text instead.
 */
package us.melretix.biketicket.ui.main;

import com.google.gson.Gson;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CityAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.City;
import us.melretix.biketicket.util.AmapLoc;

/** Shows the located city, which a tap on it then chooses. */
class CityLocationCallback implements AmapLoc.GetLoc {

    private final CityListActivity activity;

    CityLocationCallback(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoc(String cityName, double lat, double lng) {
        CityAPI.query(cityName.replace("市", ""), new RestResponseHandler(activity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                City city = new Gson().fromJson(response, City.class);
                // On an empty id, the activity's cityId and cityName keep their earlier values.
                if (city.id.length() > 0) {
                    activity.cityId = city.id;
                    activity.cityName = city.name;
                    activity.locatedCityView.setText(city.name);
                } else {
                    activity.locatedCityView.setText(R.string.err_location);
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                activity.locatedCityView.setText(R.string.err_location);
            }
        });
    }

    @Override
    public void onLocFailure() {
        activity.locatedCityView.setText(R.string.err_location);
    }
}
