/*
 * Ends the card unbinding request. Both outcomes dismiss the progress dialog first. Failure toasts
 * the response body, while success hands off to onUnbindSuccess.
 */
package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.api.RestResponseHandler;

class UnbindCallback extends RestResponseHandler {
  final UnbindCreditCardActivity activity;

  UnbindCallback(UnbindCreditCardActivity activity) {
    super(activity);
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
    activity.onUnbindSuccess();
  }
}
