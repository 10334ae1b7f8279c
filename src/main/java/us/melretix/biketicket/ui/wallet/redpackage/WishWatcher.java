/*
 * Enables the collect screen's action button only while the wish field has non-blank text; the
 * text is trimmed first, so input made only of spaces counts as empty.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.text.Editable;
import android.text.TextWatcher;

class WishWatcher implements TextWatcher {
    final CollectLuckyMoneyActivity activity;

    WishWatcher(CollectLuckyMoneyActivity activity) {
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
        activity.actionButton.setEnabled(s.toString().trim().length() > 0);
    }
}
