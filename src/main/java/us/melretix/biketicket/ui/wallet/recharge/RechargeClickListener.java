/*
 * Starts the recharge payment with the method PaymentMethodListener last chose. The value wepay
 * goes to payWithWeChat, and anything else, null included, goes to payWithAlipay.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.view.View;

class RechargeClickListener implements View.OnClickListener {

    final RechargePaymentActivity activity;

    RechargeClickListener(RechargePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("wepay".equals(activity.paymentMethod)) {
            activity.payWithWeChat();
        } else {
            activity.payWithAlipay();
        }
    }
}
