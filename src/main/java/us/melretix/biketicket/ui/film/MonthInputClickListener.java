/*
 * Opens the picker over the activity's months with the MONTH flag, so the choice lands in
 * monthInput.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class MonthInputClickListener implements View.OnClickListener {
  final VerifyIdentityActivity activity;

  MonthInputClickListener(VerifyIdentityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showPicker(activity.months, PickerSelectListener.MONTH);
  }
}
