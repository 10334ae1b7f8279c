/*
 * Keeps the pay button in step with the mobile field. After every edit it enables the button,
 * clears the error and uses the primary colour only when the text is exactly 11 characters.
 * Otherwise it disables the button, grays it and sets an error on the field.
 */
package us.melretix.biketicket.film;

import android.text.Editable;
import android.text.TextWatcher;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.BikeLog;

class MobileTextWatcher implements TextWatcher {
    final OrderPaymentActivity activity;

    MobileTextWatcher(OrderPaymentActivity activity) {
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
        BikeLog.d(OrderPaymentActivity.LogTag, "afterTextChanged>" + activity.txtMobile.getText());
        // Only the length is tested, e.g. 10 or 12 characters both take the disabled branch; the
        // Editable argument is ignored in favour of reading txtMobile again.
        if (activity.txtMobile.getText().length() == 11) {
            activity.btnPay.setEnabled(true);
            activity.txtMobile.setError(null);
            activity.btnPay.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            activity.btnPay.setEnabled(false);
            activity.txtMobile.setError("请填写有效手机");
            activity.btnPay.setBackgroundColor(activity.getResources().getColor(R.color.text_gray));
        }
    }
}
