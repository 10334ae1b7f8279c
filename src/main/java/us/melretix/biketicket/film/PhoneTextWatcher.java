/*
 * Checks the phone field after each edit and sets the pay button's enabled state and colour to
 * match.
 */
package us.melretix.biketicket.film;

import android.text.Editable;
import android.text.TextWatcher;

import us.melretix.biketicket.R;

/** The order is paid only with an 11-digit mobile to send the ticket to. */
class PhoneTextWatcher implements TextWatcher {
    final FilmOrderPaymentActivity activity;

    PhoneTextWatcher(FilmOrderPaymentActivity activity) {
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
        // Only the length counts: any 11 characters pass, while a 10- or 12-digit entry fails.
        boolean valid = s.length() == 11;
        activity.payButton.setEnabled(valid);
        activity.phoneEdit.setError(valid ? null : "请填写有效手机");
        activity.payButton.setBackgroundColor(activity.getResources().getColor(valid ? R.color.colorPrimary : R.color.text_gray));
    }
}
