/*
 * Ends a balance payment. On success it closes the progress dialog, calls trackPaySuccess and
 * opens the ticket detail. On failure it shows the server's body as an error.
 */
package us.melretix.biketicket.film;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class BalancePayCallback extends RestResponseHandler {
    final FilmOrderPaymentActivity activity;

    BalancePayCallback(FilmOrderPaymentActivity activity, BaseActivity baseActivity) {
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
        activity.trackPaySuccess();
        activity.goToTicketDetail();
    }
}
