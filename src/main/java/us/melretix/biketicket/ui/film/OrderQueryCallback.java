/*
 * Handles the answer to a card order query. Only a "result" of exactly 1 calls onPaySuccess. Any
 * other value, a missing key and a failed request leave the screen as it is.
 */
package us.melretix.biketicket.ui.film;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;

/** Whether the order paid with the card went through (result 1). */
class OrderQueryCallback extends RestResponseHandler {
  final PufaPayActivity activity;

  OrderQueryCallback(PufaPayActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, String response, Throwable throwable) {
  }

  @Override
  public void onSuccess(int statusCode, String response) throws JSONException {
    // optInt gives 0 when the key is missing, but a body that is not JSON throws JSONException out
    // of this method.
    if (new JSONObject(response).optInt("result") == Checkresult.SUCCESS) {
      activity.onPaySuccess();
    }
  }
}
