/*
 * Starts payment for the red packet according to activity.paymentMethod.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.film.SetPayPasswordActivity;

/** The pay button: pays the red packet the chosen way; the balance needs a pay password first. */
class PayClickListener implements View.OnClickListener {
    final LuckyMoneyPaymentActivity activity;

    PayClickListener(LuckyMoneyPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // paymentMethod must not be null, since a switch on a null String throws; any value other
        // than the three below matches no case and the tap does nothing.
        switch (activity.paymentMethod) {
            case "balance":
                if (activity.wallet.have_password) {
                    activity.showPasswordDialog();
                } else {
                    // Without a pay password the set-password screen opens, and its result comes
                    // back to LuckyMoneyPaymentActivity under request code 10.
                    activity.startActivityForResult(new Intent(activity, SetPayPasswordActivity.class), 10);
                }
                break;
            case "alipay":
                activity.payWithAlipay();
                break;
            case "wepay":
                activity.payWithWeChat();
                break;
        }
    }
}
