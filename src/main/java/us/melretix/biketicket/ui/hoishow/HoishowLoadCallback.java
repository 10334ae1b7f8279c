/*
 * Handles loading a show for the pre-seat screen. The dialog is dismissed on both outcomes, and a
 * failure toasts the response. A success parses the show with Gson into the activity's hoishow
 * field before showPerformances runs, so the field is already set when it does.
 */
package us.melretix.biketicket.ui.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Hoishow;

class HoishowLoadCallback extends RestResponseHandler {
    final HoishowPreChooseSeatActivity activity;
    final String hoishowId;

    HoishowLoadCallback(HoishowPreChooseSeatActivity activity, String hoishowId) {
        super(activity.mActivity);
        this.activity = activity;
        this.hoishowId = hoishowId;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.hoishow = new Gson().fromJson(response, Hoishow.class);
        activity.showPerformances();
    }
}
