/*
 * Keeps the pay button's enabled state and colour in step with the password field after every
 * edit.
 */
package us.melretix.biketicket.ui.film;

import android.text.Editable;
import android.text.TextWatcher;

import us.melretix.biketicket.R;

/** The pay button is on once the 6 digits of the card's password are typed. */
class PasswordTextWatcher implements TextWatcher {
  final PufaPayActivity activity;

  PasswordTextWatcher(PufaPayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Only a length of exactly 6 enables it. At 5 characters, or after deleting one of 6, the
    // button is disabled and turns dark grey again.
    boolean complete = s.length() == 6;
    activity.payButton.setEnabled(complete);
    activity.payButton.setBackgroundColor(activity.getResources().getColor(complete ? R.color.fbutton_color_light_blue : R.color.dark_grey));
  }
}
