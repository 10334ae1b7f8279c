/*
 * Handles the reply to an order request, removing the progress fragment first in both cases. A
 * failure shows a retry fragment. A success parses the body as a HoishowOrder, stores it on the
 * payment screen and lays out the views from it.
 */
package us.melretix.biketicket.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.HoishowOrder;

class OrderResponseHandler extends RestResponseHandler {
    final HoishowOrderPaymentActivity activity;
    final String orderId;

    OrderResponseHandler(HoishowOrderPaymentActivity activity, BaseActivity baseActivity, String orderId) {
        super(baseActivity);
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();
        activity.showRetryFragment(new RetryListener(this));
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.removeProgressFragment();
        Gson gson = new Gson();
        HoishowOrder order = gson.fromJson(response, HoishowOrder.class);
        activity.order = order;
        activity.setupViewsByOrder(order);
    }
}
