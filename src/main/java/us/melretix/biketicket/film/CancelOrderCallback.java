/*
 * Handles the reply to cancelling the order. On success it closes the progress dialog, shows that
 * the order was cancelled and finishes the payment screen. On failure the screen stays and asks
 * the user to try again.
 */
package us.melretix.biketicket.film;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class CancelOrderCallback extends RestResponseHandler {
    final FilmOrderPaymentActivity activity;
    final boolean manualBack;

    CancelOrderCallback(FilmOrderPaymentActivity activity, BaseActivity baseActivity, boolean manualBack) {
        super(baseActivity);
        this.activity = activity;
        this.manualBack = manualBack;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showLongToast("操作失败，请重试");
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.showShortToast("订单已取消");
        activity.finish();
    }
}
