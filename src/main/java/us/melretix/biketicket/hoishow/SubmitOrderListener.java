/*
 * Submit-button handler that turns the current area and count into an order request;
 * CreateOrderResponseHandler then uses this listener's activity to process the reply.
 */
package us.melretix.biketicket.hoishow;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;

class SubmitOrderListener implements View.OnClickListener {
    final HoishowChooseAreaActivity activity;

    SubmitOrderListener(HoishowChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A logged-out user is sent to login and no order is sent, so the button has to be tapped
        // again afterwards.
        if (!activity.isLogined()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            if (activity.selectedArea == null) {
                activity.showShortToast("请选择区域");
            } else {
                String apiToken = activity.mLocalUser.getApiToken();
                String mobile = activity.mLocalUser.getMobile();
                activity.showProgressDialog(activity.getString(R.string.msg_common_handling_request));
                // The count sent is the shared ticketCount; a sold-out area disables this button,
                // so taps cannot submit a count of 0.
                HoishowAPI.createOrder(apiToken,
                        mobile,
                        activity.hoishowId,
                        activity.selectedArea.id,
                        activity.ticketCount,
                        "", new CreateOrderResponseHandler(this, activity.mActivity));
            }
        }
    }
}
