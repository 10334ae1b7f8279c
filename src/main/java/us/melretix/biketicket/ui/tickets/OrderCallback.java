/*
 * Loads a ticket order into the detail screen. On success the order is parsed, stored and bound to
 * the views.
 */
package us.melretix.biketicket.ui.tickets;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.HoishowOrder;

class OrderCallback extends RestResponseHandler {
    final MyHoishowTicketDetailActivity activity;
    /**
     * The orderId is kept so that a retry reloads the same order.
     */
    final String orderId;

    OrderCallback(MyHoishowTicketDetailActivity activity, BaseActivity host, String orderId) {
        super(host);
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.order = new Gson().fromJson(response, HoishowOrder.class);
        activity.bindOrder();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        // Status 0 brings up a retry page whose button calls loadOrder with the same id. Any other
        // code closes the progress dialog and shows the response as an error.
        if (statusCode == 0) {
            activity.showRetryFragment(new BaseActivity.RetryFragment.OnRetryListener() {
                @Override
                public void onRetry() {
                    activity.loadOrder(orderId);
                }
            });
        } else {
            activity.showErrorToast(response);
        }
    }
}
