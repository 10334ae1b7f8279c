/*
 * Handles the answer for the cinema's film list. On success it stores the films on
 * CinemaScheduleActivity and shows their posters; on failure it shows a toast. The progress
 * fragment is removed first in both cases.
 */
package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Film;

/** Shows the posters of the films that the cinema shows. */
class CinemaFilmsCallback extends RestResponseHandler {

    private final CinemaScheduleActivity activity;

    CinemaFilmsCallback(CinemaScheduleActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.removeProgressFragment();
        // The whole list is replaced before showPlayingPoster reads it.
        activity.films = new Gson().fromJson(response, new TypeToken<List<Film>>() {
        }.getType());
        activity.showPlayingPoster();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();
        // A nonzero status means the server answered, so its body is shown as the error; status 0
        // is taken as no answer and gets the retry toast.
        if (statusCode != 0) {
            activity.showErrorToast(response);
        } else {
            activity.showShortToast("网络不太给力，请重试！");
        }
    }
}
