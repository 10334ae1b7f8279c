/*
 * Forwards a pay button tap to PufaPayActivity.pay. PasswordTextWatcher enables the button once
 * six digits are typed.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class PayButtonClickListener implements View.OnClickListener {
  final PufaPayActivity activity;

  PayButtonClickListener(PufaPayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.pay();
  }
}
