/*
 * Loads a show for the area choice screen. The dialog is closed on both outcomes, and a failure
 * toasts the response. A success parses the reply with Gson and passes the Hoishow to bindHoishow.
 */
package us.melretix.biketicket.ui.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Hoishow;

class PerformanceLoadCallback extends RestResponseHandler {
    final HoishowChooseAreaActivity activity;
    final String hoishowId;

    PerformanceLoadCallback(HoishowChooseAreaActivity activity, String hoishowId) {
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
        activity.bindHoishow(new Gson().fromJson(response, Hoishow.class));
    }
}
