package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Cinema;

/** Shows the cinema opened by its id, then loads its films. */
class CinemaLoadCallback extends RestResponseHandler {

    private final CinemaScheduleActivity a;

    CinemaLoadCallback(CinemaScheduleActivity a) {
        super(a);
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        a.removeProgressFragment();
        a.cinema = new Gson().fromJson(response, Cinema.class);
        a.bindCinema();
        a.loadCinemaSchedule();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        a.removeProgressFragment();
        if (statusCode != 0) {
            a.showErrorToast(response);
        } else {
            a.showShortToast("网络不太给力，请重试！");
        }
    }
}
