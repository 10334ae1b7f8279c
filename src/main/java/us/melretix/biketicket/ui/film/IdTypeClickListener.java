/*
 * One click listener serves two screens, and the constructor used decides which screen's id type
 * picker opens.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

/** Opens the picker of the holder's identity document type (card binding or unbinding). */
class IdTypeClickListener implements View.OnClickListener {
  private VerifyIdentityActivity verifyActivity;
  private UnbindCreditCardActivity unbindActivity;

  IdTypeClickListener(VerifyIdentityActivity activity) {
    verifyActivity = activity;
  }

  IdTypeClickListener(UnbindCreditCardActivity activity) {
    unbindActivity = activity;
  }

  @Override
  public void onClick(View v) {
    // Exactly one field is set, so a null verifyActivity means the unbind screen built this
    // listener.
    if (verifyActivity != null) {
      // The ID_TYPE flag makes PickerSelectListener write the choice into the id type fields.
      verifyActivity.showPicker(verifyActivity.idTypes, PickerSelectListener.ID_TYPE);
    } else {
      unbindActivity.showIdTypePicker(unbindActivity.idTypes);
    }
  }
}
