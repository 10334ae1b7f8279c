/*
 * Opens the activity's picker over its year list, tagged with PickerSelectListener.YEAR so the
 * picker knows which field it fills.
 */
package us.melretix.biketicket.ui.film;

import android.view.View;

class YearTextClickListener implements View.OnClickListener {
  final VerifyIdentityActivity activity;

  YearTextClickListener(VerifyIdentityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showPicker(activity.years, PickerSelectListener.YEAR);
  }
}
