package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Cinema;

/** Puts the city's cinemas on the map and fits the map to them. */
class CinemaMapCinemasCallback extends RestResponseHandler {

    private final CinemaMapActivity a;

    CinemaMapCinemasCallback(CinemaMapActivity a) {
        super(a);
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        Cinema list = new Gson().fromJson(response, Cinema.class);
        a.cinemas.addAll(list.cinemas);
        for (Cinema cinema : list.cinemas) {
            a.cinemaMap.put(cinema.name.hashCode(), cinema);
        }
        a.zoomToFit = true;
        a.addCinemaMarkers();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        if (statusCode != 0) {
            a.showErrorToast(response);
        } else {
            a.showShortToast("网络不太给力，请重试！");
        }
    }
}
