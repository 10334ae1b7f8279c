/*
 * The confirm button only dismisses its dialog. The form fields are filled by
 * PickerSelectListener.onSelect, not here. The flag is stored but not read.
 */
package us.melretix.biketicket.ui.film;

import android.app.Dialog;
import android.view.View;

class PickerConfirmListener implements View.OnClickListener {
  final VerifyIdentityActivity activity;
  final int flag;
  final Dialog dialog;

  PickerConfirmListener(VerifyIdentityActivity activity, int flag, Dialog dialog) {
    this.activity = activity;
    this.flag = flag;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
