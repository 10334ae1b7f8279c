/*
 * Sends a click on the unbind control to the activity's unbind step; the activity is held for as
 * long as the listener lives.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class UnbindClickListener implements View.OnClickListener {
  final UnbindCreditCardActivity activity;

  UnbindClickListener(UnbindCreditCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.unbind();
  }
}
