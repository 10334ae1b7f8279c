/*
 * After the reset code is sent, sets codeSent and locks the send button for 60 seconds, counting
 * down on its label. A failed send only toasts the response body, and the button stays enabled.
 */
package us.melretix.biketicket.ui.film;

import android.os.CountDownTimer;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;

class SendCodeCallback extends RestResponseHandler {
  final PayPasswordResetGetCodeActivity activity;

  SendCodeCallback(PayPasswordResetGetCodeActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, String response, Throwable throwable) {
    activity.showErrorToast(response);
  }

  @Override
  public void onSuccess(int statusCode, String response) {
    activity.showShortToast("验证码已经发送!");
    activity.codeSent = true;
    // The button stays disabled until the timer finishes, which blocks repeated sends.
    activity.sendCodeButton.setEnabled(false);
    new CountDownTimer(60000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 45300 ms left shows 45.
        activity.sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
      }

      @Override
      public void onFinish() {
        // This restores the label from resources and enables the button again.
        activity.sendCodeButton.setText(R.string.get_code);
        activity.sendCodeButton.setEnabled(true);
      }
    }.start();
  }
}
