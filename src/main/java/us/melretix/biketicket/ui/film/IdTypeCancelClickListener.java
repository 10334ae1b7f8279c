/*
 * Closes the dialog passed in at construction when tapped, leaving the activity's id type fields
 * as they were.
 */
package us.melretix.biketicket.ui.film;

import android.app.Dialog;
import android.view.View;

class IdTypeCancelClickListener implements View.OnClickListener {
  final UnbindCreditCardActivity activity;
  final Dialog dialog;

  IdTypeCancelClickListener(UnbindCreditCardActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
