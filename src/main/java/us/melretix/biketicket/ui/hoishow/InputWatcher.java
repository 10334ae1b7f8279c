package us.melretix.biketicket.ui.hoishow;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Submitting needs the mobile, and the ID card number (YONGLE) or the email (VIAGOGO) that the mode asks for.
 */
class InputWatcher implements TextWatcher {
    final HoishowOrderFulfillActivity activity;

    InputWatcher(HoishowOrderFulfillActivity activity) {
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
        activity.setSubmitDisabled(TextUtils.isEmpty(activity.mobileInput.getText())
                || "YONGLE".equals(activity.mode) && TextUtils.isEmpty(activity.idCardInput.getText())
                || "VIAGOGO".equals(activity.mode) && TextUtils.isEmpty(activity.emailInput.getText()));
    }
}
