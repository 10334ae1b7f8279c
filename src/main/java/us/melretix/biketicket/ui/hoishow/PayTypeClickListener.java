/*
 * Shared by the three pay rows: the tapped row's id checks its own box, clears the other two boxes
 * and sets payType.
 */
package us.melretix.biketicket.ui.hoishow;

import android.view.View;

import us.melretix.biketicket.R;

class PayTypeClickListener implements View.OnClickListener {
    final HoishowOrderPaymentActivity activity;

    PayTypeClickListener(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.balanceCheck.setChecked(v.getId() == R.id.pay_by_balance_layout);
        activity.wechatCheck.setChecked(v.getId() == R.id.pay_by_wechat_layout);
        activity.alipayCheck.setChecked(v.getId() == R.id.pay_by_alipay_layout);
        // Any id other than the balance or wechat rows selects "alipay", which
        // PayButtonClickListener treats as its fallback.
        activity.payType = v.getId() == R.id.pay_by_balance_layout ? "balance"
                : v.getId() == R.id.pay_by_wechat_layout ? "wepay" : "alipay";
    }
}
