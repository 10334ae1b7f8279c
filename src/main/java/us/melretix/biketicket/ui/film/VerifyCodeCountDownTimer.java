/*
 * Drives the resend-code control of VerifyIdentityActivity: during the countdown it stays disabled
 * and shows the seconds left, and at the end it is enabled again with its normal label.
 */
package us.melretix.biketicket.ui.film;

import android.os.CountDownTimer;

import us.melretix.biketicket.R;

class VerifyCodeCountDownTimer extends CountDownTimer {
  final VerifyIdentityActivity activity;

  VerifyCodeCountDownTimer(VerifyIdentityActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    activity.sendCodeText.setEnabled(false);
    // Integer division drops the remainder, e.g. 4500 ms left shows 4.
    activity.sendCodeText.setText("重新获取(" + millisUntilFinished / 1000 + ")");
  }

  @Override
  public void onFinish() {
    activity.sendCodeText.setEnabled(true);
    activity.sendCodeText.setText(R.string.get_code);
  }
}
