/*
 * Handles the server's answer to saving the e-ticket contact. A failure closes the progress dialog
 * and shows the response as an error toast.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

/**
 * The e-ticket contact is saved on the order: it goes back to the payment screen.
 */
class SaveOrderCallback extends RestResponseHandler {
    final HoishowOrderFulfillActivity activity;

    SaveOrderCallback(HoishowOrderFulfillActivity activity) {
        super(activity.mActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        // On success the phone, ID card and email are read from the activity's fields. They go
        // back under the keys phone, id_card and email as an OK result, and then the screen
        // finishes.
        Intent data = new Intent();
        data.putExtra("phone", activity.userMobile);
        data.putExtra("id_card", activity.idCard);
        data.putExtra("email", activity.email);
        activity.setResult(BaseActivity.RESULT_OK, data);
        activity.finish();
    }
}
