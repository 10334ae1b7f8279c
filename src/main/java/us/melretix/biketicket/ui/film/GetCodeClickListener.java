/*
 * Forwards a tap on the get-code button to PayPasswordResetGetCodeActivity.sendVerificationCode.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class GetCodeClickListener implements View.OnClickListener {
  final PayPasswordResetGetCodeActivity activity;

  GetCodeClickListener(PayPasswordResetGetCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.sendVerificationCode();
  }
}
