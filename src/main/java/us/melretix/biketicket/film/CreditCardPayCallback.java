/*
 * After the server accepts a card payment, reads the bank page's url from the reply and opens it
 * in FilmPufaActivity. A failure closes the progress dialog and shows the server's body.
 */
package us.melretix.biketicket.film;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

/** Opens the bank's payment page of the Pufa card for request 1000. */
class CreditCardPayCallback extends RestResponseHandler {
    final FilmOrderPaymentActivity activity;

    CreditCardPayCallback(FilmOrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        // getString throws JSONException when the reply has no url field; onSuccess declares it,
        // so it goes to whatever called onSuccess.
        String url = new JSONObject(response).getString("url");
        activity.startActivityForResult(new Intent(activity, FilmPufaActivity.class).putExtra("url", url), 1000);
    }
}
