/*
 * Forwards a tap on submit to VerifyIdentityActivity.bindCreditCard.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
  final VerifyIdentityActivity activity;

  SubmitClickListener(VerifyIdentityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.bindCreditCard();
  }
}
