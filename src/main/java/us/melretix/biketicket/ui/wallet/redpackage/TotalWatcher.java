/*
 * Recomputes the total label each time a watched field changes.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.text.Editable;
import android.text.TextWatcher;

import us.melretix.biketicket.utils.Formatter;

/** Shows count x unit amount as the red packet's total. */
class TotalWatcher implements TextWatcher {
    final CreateLuckyMoneyActivity activity;

    TotalWatcher(CreateLuckyMoneyActivity activity) {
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
        double total = 0;
        try {
            // The count must parse as an integer and the amount as a number, or
            // NumberFormatException leaves total at 0. For example, count 3 and amount 2.5 show
            // 7.5, while a blank count or a count of "1.5" shows the total for 0.
            total = Integer.parseInt(activity.countEdit.getText().toString().trim())
                    * Double.parseDouble(activity.amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            // one of the two is not filled in yet
        }
        activity.totalText.setText("￥ " + Formatter.formatPrice(total));
    }
}
