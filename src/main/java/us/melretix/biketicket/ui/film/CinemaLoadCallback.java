/*
 * Handles the answer for one cinema. It stores and shows the cinema, then starts loading its
 * films. On failure it shows a toast chosen by status.
 */
package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Cinema;

/** Shows the cinema opened by its id, then loads its films. */
class CinemaLoadCallback extends RestResponseHandler {

    private final CinemaScheduleActivity activity;

    CinemaLoadCallback(CinemaScheduleActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.removeProgressFragment();
        // cinema must be set before bindCinema and loadCinemaSchedule read it. The films are
        // requested only after the cinema arrives.
        activity.cinema = new Gson().fromJson(response, Cinema.class);
        activity.bindCinema();
        activity.loadCinemaSchedule();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();
        // A nonzero status shows the server's body; 0 shows the retry toast.
        if (statusCode != 0) {
            activity.showErrorToast(response);
        } else {
            activity.showShortToast("网络不太给力，请重试！");
        }
    }
}
