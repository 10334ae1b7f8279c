/*
 * Loads the order for the payment screen. The reply is parsed into an Order and stored on
 * activity.order before showOrderInfo draws it; the other listeners later read that field. A
 * failure closes the dialog and shows the server's body.
 */
package us.melretix.biketicket.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Order;

class OrderLoadCallback extends RestResponseHandler {
    final FilmOrderPaymentActivity activity;

    OrderLoadCallback(FilmOrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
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
        activity.order = new Gson().fromJson(response, Order.class);
        activity.showOrderInfo();
    }
}
