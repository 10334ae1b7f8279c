/*
 * Sends the trimmed text of CollectLuckyMoneyActivity's wish field through sendWish on each click;
 * an empty field passes an empty string.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final CollectLuckyMoneyActivity activity;

    ActionClickListener(CollectLuckyMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendWish(activity.wishEdit.getText().toString().trim());
    }
}
