/*
 * Parses the city's cinemas and adds them to the activity's list and to cinemaMap. It then turns
 * zoomToFit on and adds their markers. A failure only shows a toast, since no progress view is
 * removed here.
 */
package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Cinema;

/** Puts the city's cinemas on the map and fits the map to them. */
class CinemaMapCinemasCallback extends RestResponseHandler {

    private final CinemaMapActivity activity;

    CinemaMapCinemasCallback(CinemaMapActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The answer is one Cinema object whose cinemas field holds the list.
        Cinema list = new Gson().fromJson(response, Cinema.class);
        activity.cinemas.addAll(list.cinemas);
        for (Cinema cinema : list.cinemas) {
            // Keys are name hashes: two cinemas with the same name or hash keep one map entry, the
            // later one, while both stay in the list.
            activity.cinemaMap.put(cinema.name.hashCode(), cinema);
        }
        // Set before addCinemaMarkers so these markers refit the map, even after
        // CinemaMapCameraListener turned it off.
        activity.zoomToFit = true;
        activity.addCinemaMarkers();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        if (statusCode != 0) {
            activity.showErrorToast(response);
        } else {
            activity.showShortToast("网络不太给力，请重试！");
        }
    }
}
