/*
 * Handles the answer to a card payment request. A "result" of 1 calls onPaySuccess. Any other
 * answer removes the progress dialog and shows the server's "msg" in noticeText.
 */
package us.melretix.biketicket.ui.film;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;

/** The bank's answer to a card payment: paid (result 1), or its message (waiting for the bank). */
class PayCallback extends RestResponseHandler {
  final PufaPayActivity activity;

  PayCallback(PufaPayActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, String response, Throwable throwable) {
    // A failed request toasts the raw response body.
    activity.dismissProgressDialog();
    activity.showErrorToast(response);
  }

  @Override
  public void onSuccess(int statusCode, String response) throws JSONException {
    JSONObject result = new JSONObject(response);
    // A missing "result" reads as 0, which takes the else branch.
    if (result.optInt("result") == Checkresult.SUCCESS) {
      activity.onPaySuccess();
    } else {
      // The progress dialog is dismissed here only on the non-success branch.
      activity.dismissProgressDialog();
      // optString yields "" when "msg" is absent, which clears the notice text.
      activity.noticeText.setText(result.optString("msg"));
    }
  }
}
