/*
 * One watcher is shared by the four address inputs. After each edit it checks whether every field
 * is non-empty, then restyles and enables the save button to match.
 */
package us.melretix.biketicket.ui.hoishow;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import us.melretix.biketicket.R;

/**
 * The save button is enabled once the region, address, name and phone are all filled in.
 */
class AddressTextWatcher implements TextWatcher {
    final HoishowAddressActivity activity;

    AddressTextWatcher(HoishowAddressActivity activity) {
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
        // TextUtils.isEmpty treats null and zero-length text alike, so clearing any field back to
        // empty disables saving again.
        boolean filled = !TextUtils.isEmpty(activity.regionText.getText()) && !TextUtils.isEmpty(activity.addressInput.getText())
                && !TextUtils.isEmpty(activity.nameInput.getText()) && !TextUtils.isEmpty(activity.phoneInput.getText());
        // Both colours follow the same flag as the enabled state; for example, one empty field
        // gives the clouds background and a disabled button.
        activity.saveButton.setBackgroundColor(activity.getResources().getColor(filled ? R.color.primary_color : R.color.clouds));
        activity.saveButton.setTextColor(activity.getResources().getColor(filled ? R.color.save_button_text_enabled : R.color.save_button_text_disabled));
        activity.saveButton.setEnabled(filled);
    }
}
