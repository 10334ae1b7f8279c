/*
 * Handles the server's reply to saving a delivery address. On failure it toasts the server's
 * response. On success it copies the activity's address fields into the activity's own launch
 * intent, returns that intent as the OK result and finishes.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

/**
 * The address is saved on the order: it goes back to the payment screen.
 */
class AddressSaveCallback extends RestResponseHandler {
    final HoishowAddressActivity activity;

    AddressSaveCallback(HoishowAddressActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // Reusing the launch intent keeps any extras the caller already put there, alongside the
        // new address values.
        Intent data = activity.getIntent();
        data.putExtra("user_name", activity.userName);
        data.putExtra("user_mobile", activity.userMobile);
        data.putExtra("province", activity.province);
        data.putExtra("city", activity.city);
        data.putExtra("district", activity.district);
        data.putExtra("address", activity.address);
        activity.setResult(BaseActivity.RESULT_OK, data);
        activity.finish();
    }
}
