/*
 * Asks the identity form to re-evaluate its submit state after every edit, so updateSubmitState
 * always sees the current inputs; the other two hooks do nothing.
 */
package us.melretix.biketicket.ui.film;

import android.text.Editable;
import android.text.TextWatcher;

class VerifyCodeWatcher implements TextWatcher {
  final VerifyIdentityActivity activity;

  VerifyCodeWatcher(VerifyIdentityActivity activity) {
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
    activity.updateSubmitState();
  }
}
