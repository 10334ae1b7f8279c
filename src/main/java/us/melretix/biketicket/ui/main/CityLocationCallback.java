package us.melretix.biketicket.ui.main;

import com.google.gson.Gson;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CityAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.City;
import us.melretix.biketicket.util.AmapLoc;

/** Shows the located city, which a tap on it then chooses. */
class CityLocationCallback implements AmapLoc.GetLoc {

    private final CityListActivity a;

    CityLocationCallback(CityListActivity a) {
        this.a = a;
    }

    @Override
    public void onLoc(String cityName, double lat, double lng) {
        CityAPI.query(cityName.replace("市", ""), new RestResponseHandler(a) {
            @Override
            public void onSuccess(int statusCode, String response) {
                City city = new Gson().fromJson(response, City.class);
                if (city.id.length() > 0) {
                    a.cityId = city.id;
                    a.cityName = city.name;
                    a.titleView.setText(city.name);
                } else {
                    a.titleView.setText(R.string.err_location);
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                a.titleView.setText(R.string.err_location);
            }
        });
    }

    @Override
    public void onLocFailure() {
        a.titleView.setText(R.string.err_location);
    }
}
