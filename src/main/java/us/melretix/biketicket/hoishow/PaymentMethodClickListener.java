/*
 * Shared click handler for the three payment rows. The clicked view's id sets the payment string
 * that the pay button later switches on, and it checks only the matching box.
 */
package us.melretix.biketicket.hoishow;

import android.view.View;

import us.melretix.biketicket.R;

class PaymentMethodClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    PaymentMethodClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each case sets all three boxes, so they act like a radio group; a view id other than
        // these three changes nothing.
        switch (v.getId()) {
            case R.id.pay_alipy:
                activity.payment = "alipay";
                activity.alipyCheckBox.setChecked(true);
                activity.weixinChekBox.setChecked(false);
                activity.balanceCheckBox.setChecked(false);
                break;
            case R.id.pay_weixin:
                activity.payment = "wepay";
                activity.alipyCheckBox.setChecked(false);
                activity.weixinChekBox.setChecked(true);
                activity.balanceCheckBox.setChecked(false);
                break;
            case R.id.pay_balance:
                activity.payment = "balance";
                activity.alipyCheckBox.setChecked(false);
                activity.weixinChekBox.setChecked(false);
                activity.balanceCheckBox.setChecked(true);
                break;
        }
    }
}
