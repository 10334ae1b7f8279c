/*
 * Handles the server reply to a payment request. On failure it closes the progress dialog and
 * toasts either the server message or, for status 0, a hint to retry on a poor network. On success
 * it waits one second, then opens the ticket detail for the static order's out_id with
 * delay_to_load set. It then marks cancellation on the local user and finishes the payment screen.
 */
package us.melretix.biketicket.film;

import android.content.Intent;
import android.os.Handler;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.tickets.MyFilmTicketDetailActivity;
import us.melretix.biketicket.util.BikeLog;

class PaySuccessHandler extends RestResponseHandler {
    final OrderPaymentActivity activity;

    PaySuccessHandler(OrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String errorResponse, Throwable errorThrowable) {
        activity.dismissProgressDialog();
        if (statusCode != 0) {
            activity.showErrorToast(errorResponse);
        } else {
            activity.showLongToast("网络不给力,请重试~");
        }
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        activity.dismissProgressDialog();
        BikeLog.d(OrderPaymentActivity.LogTag, "支付完成.");
        // The Handler binds to the looper running onSuccess; this delay is 1000 ms, against 2000
        // ms after an Alipay success.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MyFilmTicketDetailActivity.class);
                // order is read when the delay ends, so whatever order is stored at that moment
                // supplies out_id.
                intent.putExtra("id", OrderPaymentActivity.order.out_id);
                intent.putExtra("delay_to_load", true);
                activity.startActivity(intent);
                activity.mLocalUser.setCancellation(true);
                activity.finish();
            }
        }, 1000);
    }

}
