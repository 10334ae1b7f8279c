/*
 * Writes a picker choice into the bank card form, with the flag given at construction deciding
 * which field receives it.
 */
package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.model.Pickers;
import us.melretix.biketicket.ui.views.PickerScrollView;

/** Puts the picked id type, month or year of the card into the form. */
class PickerSelectListener implements PickerScrollView.onSelectListener {
  /**
   * These values must match the flags passed to VerifyIdentityActivity.showPicker.
   */
  static final int ID_TYPE = 0;
  static final int MONTH = 1;
  static final int YEAR = 2;

  final VerifyIdentityActivity activity;
  final int flag;

  PickerSelectListener(VerifyIdentityActivity activity, int flag) {
    this.activity = activity;
    this.flag = flag;
  }

  @Override
  public void onSelect(Pickers pickers) {
    if (flag == ID_TYPE) {
      // The id type keeps its code for the request and shows its label.
      activity.idTypeCode = pickers.getShowId();
      activity.idTypeText.setText(pickers.getShowConetnt());
    } else if (flag == MONTH) {
      // The month and year fields take the entry's id, not its display text.
      activity.monthInput.setText(pickers.getShowId());
    } else {
      activity.yearInput.setText(pickers.getShowId());
    }
  }
}
