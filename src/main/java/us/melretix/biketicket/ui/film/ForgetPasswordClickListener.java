/*
 * Shows the forgotten-password hint string as a long toast; it opens no screen.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {
  final PufaPayActivity activity;

  ForgetPasswordClickListener(PufaPayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showLongToast(activity.getString(us.melretix.biketicket.R.string.pufa_forget_password));
  }
}
