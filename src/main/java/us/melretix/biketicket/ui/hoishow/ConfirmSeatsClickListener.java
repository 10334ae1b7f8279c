/*
 * Builds the seat parameter from the current selection, then asks HoishowAPI to create an order
 * for the show with an empty area id, a ticket count of 0 and that seat parameter. The reply is
 * parsed into a HoishowOrder and handed to the payment screen, and the seat screen finishes.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.HoishowOrder;

/**
 * Creates the order of the chosen seats and opens its payment.
 */
class ConfirmSeatsClickListener implements View.OnClickListener {
    final HoishowChooseSeatActivity activity;

    ConfirmSeatsClickListener(HoishowChooseSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This call must come first because the createOrder call below reads seatsParam.
        activity.buildSeatsParam();
        activity.showProgressDialog(activity.getString(R.string.msg_common_handling_request));
        HoishowAPI.createOrder(activity.mLocalUser.getApiToken(), activity.mLocalUser.getMobile(), activity.showId, "", 0,
                activity.seatsParam, new RestResponseHandler(activity.mActivity) {
                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        activity.dismissProgressDialog();
                        activity.showErrorToast(response);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The dialog is closed on both paths, so it does not stay up once the
                        // request ends.
                        activity.dismissProgressDialog();
                        Intent intent = new Intent(activity, HoishowOrderPaymentActivity.class);
                        intent.putExtra("order", new Gson().fromJson(response, HoishowOrder.class));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
    }
}
