package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Film;

/** Shows the posters of the films that the cinema shows. */
class CinemaFilmsCallback extends RestResponseHandler {

    private final CinemaScheduleActivity a;

    CinemaFilmsCallback(CinemaScheduleActivity a) {
        super(a);
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        a.removeProgressFragment();
        a.films = new Gson().fromJson(response, new TypeToken<List<Film>>() {
        }.getType());
        a.showPlayingPoster();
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
