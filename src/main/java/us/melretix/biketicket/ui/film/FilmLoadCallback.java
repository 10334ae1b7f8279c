package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Film;

/** Shows the loaded film. */
class FilmLoadCallback extends RestResponseHandler {

    private final FilmDetailsActivity a;

    FilmLoadCallback(FilmDetailsActivity a) {
        super(a);
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        a.dismissProgressDialog();
        a.film = new Gson().fromJson(response, Film.class);
        a.bindFilmInfo();
        a.setupListeners();
        a.addDetailFragment();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        a.dismissProgressDialog();
        if (statusCode != 0) {
            a.showErrorToast(response);
        } else {
            a.showShortToast("网络不太给力，请重试！");
        }
    }
}
