/*
 * Sends the verification code and starts the countdown in the same tap, before the request's
 * answer arrives.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener {
  final VerifyIdentityActivity activity;

  SendCodeClickListener(VerifyIdentityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.sendVerifyCode();
    activity.startCountDown();
  }
}
