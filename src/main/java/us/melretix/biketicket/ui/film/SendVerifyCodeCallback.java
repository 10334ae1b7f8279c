/*
 * Reports the result of sending the identity verification code with a toast. It does not touch the
 * countdown started when the button was tapped.
 */
package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.api.RestResponseHandler;

class SendVerifyCodeCallback extends RestResponseHandler {
  final VerifyIdentityActivity activity;

  SendVerifyCodeCallback(VerifyIdentityActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, String response, Throwable throwable) {
    // The raw response body goes to showErrorToast.
    activity.showErrorToast(response);
  }

  @Override
  public void onSuccess(int statusCode, String response) {
    activity.showShortToast("验证码已经发送!");
  }
}
