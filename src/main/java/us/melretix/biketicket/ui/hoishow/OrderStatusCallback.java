/*
 * Checks the order status after payment by parsing the reply into a HoishowOrder. Only
 * ORDER_STATUS_SUCCESS opens the ticket detail. Any other status shows that the result is still
 * being confirmed, and a failed request toasts the response.
 */
package us.melretix.biketicket.ui.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.HoishowOrder;

/**
 * After an outside payment: a paid order opens its tickets.
 */
class OrderStatusCallback extends RestResponseHandler {
    final HoishowOrderPaymentActivity activity;

    OrderStatusCallback(HoishowOrderPaymentActivity activity) {
        super(activity.mActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        if (HoishowOrder.ORDER_STATUS_SUCCESS.equals(new Gson().fromJson(response, HoishowOrder.class).status)) {
            activity.openTicketDetail();
        } else {
            activity.showShortToast("支付结果确认中");
        }
    }
}
