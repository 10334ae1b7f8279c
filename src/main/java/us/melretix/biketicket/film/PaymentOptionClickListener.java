/*
 * Acts as a radio group over three payment rows. A click on the alipay, wepay or balance layout
 * stores the matching key in activity.payment and checks only that row's checkbox. A click from
 * any other view id leaves both the key and the checkboxes unchanged.
 */
package us.melretix.biketicket.film;

import android.view.View;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.BikeLog;

class PaymentOptionClickListener implements View.OnClickListener {
    final OrderPaymentActivity activity;

    PaymentOptionClickListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three layouts, and the clicked view's id is the only selector.
        switch (v.getId()) {
            case R.id.layout_alipay:
                BikeLog.d(OrderPaymentActivity.LogTag, "layout_alipay");
                // Each case sets all three checkboxes explicitly, e.g. tapping layout_balance
                // leaves payment == "balance" with only cbPayBalance checked, whatever was
                // selected before.
                activity.payment = "alipay";
                activity.cbPayAlipay.setChecked(true);
                activity.cbPayWepay.setChecked(false);
                activity.cbPayBalance.setChecked(false);
                break;
            case R.id.layout_wepay:
                BikeLog.d(OrderPaymentActivity.LogTag, "layout_wepay");
                activity.payment = "wepay";
                activity.cbPayAlipay.setChecked(false);
                activity.cbPayWepay.setChecked(true);
                activity.cbPayBalance.setChecked(false);
                break;
            case R.id.layout_balance:
                BikeLog.d(OrderPaymentActivity.LogTag, "layout_balance");
                activity.payment = "balance";
                activity.cbPayAlipay.setChecked(false);
                activity.cbPayWepay.setChecked(false);
                activity.cbPayBalance.setChecked(true);
                break;
        }
    }
}
