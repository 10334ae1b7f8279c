/*
 * Checks that an area is chosen, shows a progress dialog and asks HoishowAPI to create an order
 * for the show, area and ticket count. The reply is parsed with Gson into a HoishowOrder, which is
 * passed to HoishowOrderPaymentActivity. This screen then finishes, so going back from payment
 * skips area choice.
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
 * Creates the order of the chosen area and ticket count and opens its payment.
 */
class BuyClickListener implements View.OnClickListener {
    final HoishowChooseAreaActivity activity;

    BuyClickListener(HoishowChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without an area, no request is sent and no dialog appears.
        if (activity.area == null) {
            activity.showShortToast("请选择区域");
            return;
        }
        activity.showProgressDialog(activity.getString(R.string.msg_common_handling_request));
        // The empty string fills the seats argument; ConfirmSeatsClickListener fills that argument
        // instead of an area for orders placed by seat.
        HoishowAPI.createOrder(activity.mLocalUser.getApiToken(), activity.mLocalUser.getMobile(), activity.hoishowId,
                activity.area.id, activity.ticketCount, "", new RestResponseHandler(activity.mActivity) {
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
