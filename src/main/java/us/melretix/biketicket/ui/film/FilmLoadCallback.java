/*
 * Handles the answer for a film: it dismisses the progress dialog, then either shows the film or
 * shows a toast chosen by status.
 */
package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Film;

/** Shows the loaded film. */
class FilmLoadCallback extends RestResponseHandler {

    private final FilmDetailsActivity activity;

    FilmLoadCallback(FilmDetailsActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        // film must be set before bindFilmInfo, setupListeners and addDetailFragment. The
        // listeners and the detail fragment are added only after a film has loaded.
        activity.film = new Gson().fromJson(response, Film.class);
        activity.bindFilmInfo();
        activity.setupListeners();
        activity.addDetailFragment();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        // A nonzero status shows the server's body; 0 shows the retry toast.
        if (statusCode != 0) {
            activity.showErrorToast(response);
        } else {
            activity.showShortToast("网络不太给力，请重试！");
        }
    }
}
