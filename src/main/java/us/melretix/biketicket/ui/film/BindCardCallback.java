/*
 * Ends the card binding. Both outcomes remove the progress view. Success shows a confirmation
 * toast and closes the verify screen; failure keeps the screen open and shows the server's
 * message.
 */
package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.api.RestResponseHandler;

class BindCardCallback extends RestResponseHandler {
  final VerifyIdentityActivity activity;

  BindCardCallback(VerifyIdentityActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, String response, Throwable throwable) {
    activity.removeProgressFragment();
    activity.showErrorToast(response);
  }

  @Override
  public void onSuccess(int statusCode, String response) {
    activity.removeProgressFragment();
    activity.showShortToast("绑定成功");
    activity.finish();
  }
}
