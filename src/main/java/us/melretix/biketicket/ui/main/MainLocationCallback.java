/*
 * Receives location results for MainActivity. On a fix it clears the locating flag, stores the
 * coordinates, and looks the city up by name through CityAPI; on success it stores the city's id
 * as the real city id and broadcasts LOCATION_CHANGED_ACTION locally with id and name for
 * LocationChangedReceiver. A lookup failure shows an error toast, and a failure to locate clears
 * the flag and shows a short toast.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.CityAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.City;
import us.melretix.biketicket.util.AmapLoc;

/** Keeps the location and tells the main screen the located city. */
class MainLocationCallback implements AmapLoc.GetLoc {

    private final MainActivity activity;

    MainLocationCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoc(String cityName, double lat, double lng) {
        // Clearing the flag first lets LoadingAnimationListener stop the icon at the end of its
        // current run.
        activity.locating = false;
        activity.mLocalUser.setLatitude(lat);
        activity.mLocalUser.setLongitude(lng);
        // Every 市 character is removed before the query, so 北京市 is sent as 北京; the broadcast
        // carries this shortened name, not the raw one.
        final String name = cityName.replace("市", "");
        CityAPI.query(name, new RestResponseHandler(activity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                City city = new Gson().fromJson(response, City.class);
                activity.mLocalUser.setRealCityID(city.id);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AmapLoc.LOCATION_CHANGED_ACTION)
                        .putExtra("city_id", city.id).putExtra("city_name", name));
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                activity.showErrorToast(response);
            }
        });
    }

    @Override
    public void onLocFailure() {
        activity.locating = false;
        activity.showShortToast(activity.getString(R.string.err_location));
    }
}
