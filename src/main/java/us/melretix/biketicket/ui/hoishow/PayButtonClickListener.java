package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.film.SetPayPasswordActivity;

/**
 * Pays by the chosen way; paying by balance needs the wallet, and first asks to set a pay password if there is none.
 */
class PayButtonClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    PayButtonClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("balance".equals(activity.payType)) {
            if (activity.wallet == null) {
                activity.loadWallet();
            } else if (activity.wallet.have_password) {
                activity.pay();
            } else {
                activity.startActivityForResult(new Intent(activity, SetPayPasswordActivity.class), 6);
            }
        } else if ("wepay".equals(activity.payType)) {
            activity.payWithWechat();
        } else {
            activity.payWithAlipay();
        }
    }
}
