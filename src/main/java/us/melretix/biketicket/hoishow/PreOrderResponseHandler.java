/*
 * Receives the pre-order reply that loadData requests and keeps the show id so that a retry can
 * repeat the same request.
 */
package us.melretix.biketicket.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Hoishow;

class PreOrderResponseHandler extends RestResponseHandler {
    final HoishowChooseAreaActivity activity;
    final String hoishowId;

    PreOrderResponseHandler(HoishowChooseAreaActivity activity, String hoishowId) {
        this.activity = activity;
        this.hoishowId = hoishowId;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        // The retry fragment's listener reloads through this handler's activity and hoishowId.
        activity.showRetryFragment(new RetryListener(this));
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        Gson gson = new Gson();
        // Parses the body into a Hoishow before the activity builds its views from it.
        Hoishow hoishow = gson.fromJson(response.toString(), new HoishowTypeToken(this).getType());
        activity.setupViewsByHoishow(hoishow);
    }
}
