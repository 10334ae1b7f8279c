/*
 * Chooses between WeChat Pay and Alipay for a recharge. A click on wechatLayout sets paymentMethod
 * to wepay and ticks only its box; a click on any other view picks alipay.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.view.View;

import us.melretix.biketicket.R;

class PaymentMethodListener implements View.OnClickListener {

    final RechargePaymentActivity activity;

    PaymentMethodListener(RechargePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean wechat = v.getId() == R.id.wechatLayout;
        activity.paymentMethod = wechat ? "wepay" : "alipay";
        activity.wechatCheck.setChecked(wechat);
        activity.alipayCheck.setChecked(!wechat);
    }
}
