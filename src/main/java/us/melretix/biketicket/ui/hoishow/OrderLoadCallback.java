/*
 * Loads an order for the payment screen. The dialog is closed on both outcomes, and a failure
 * toasts the response. A success stores the Gson-parsed HoishowOrder on the activity before
 * bindOrder, so binding uses the fresh order.
 */
package us.melretix.biketicket.ui.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.HoishowOrder;

class OrderLoadCallback extends RestResponseHandler {
    final HoishowOrderPaymentActivity activity;
    final String orderId;

    OrderLoadCallback(HoishowOrderPaymentActivity activity, BaseActivity baseActivity, String orderId) {
        super(baseActivity);
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.order = new Gson().fromJson(response, HoishowOrder.class);
        activity.bindOrder();
    }
}
