/*
 * On the unbind screen, stores the picked entry's id in idTypeCode and shows its text in
 * idTypeText. It matches the ID_TYPE branch of PickerSelectListener.
 */
package us.melretix.biketicket.ui.film;

import us.melretix.biketicket.model.Pickers;
import us.melretix.biketicket.ui.views.PickerScrollView;

class IdTypeSelectListener implements PickerScrollView.onSelectListener {
  final UnbindCreditCardActivity activity;

  IdTypeSelectListener(UnbindCreditCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(Pickers pickers) {
    activity.idTypeCode = pickers.getShowId();
    activity.idTypeText.setText(pickers.getShowConetnt());
  }
}
