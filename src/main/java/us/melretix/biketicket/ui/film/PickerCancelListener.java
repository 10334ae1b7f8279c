/*
 * Closes the picker dialog passed in at construction, leaving the form fields as they were.
 */
package us.melretix.biketicket.ui.film;

import android.app.Dialog;
import android.view.View;

class PickerCancelListener implements View.OnClickListener {
  final VerifyIdentityActivity activity;
  final Dialog dialog;

  PickerCancelListener(VerifyIdentityActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
