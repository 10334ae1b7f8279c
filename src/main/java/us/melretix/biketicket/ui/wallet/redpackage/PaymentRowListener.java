/*
 * Picks how a red packet is paid. The balance row sets balance and passes the packet's amount to
 * updateInsufficient; the Alipay and WeChat Pay rows set their method and hide the insufficient
 * notice.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.view.View;

import us.melretix.biketicket.R;

class PaymentRowListener implements View.OnClickListener {
    final LuckyMoneyPaymentActivity activity;

    PaymentRowListener(LuckyMoneyPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balanceRow:
                activity.paymentMethod = "balance";
                activity.updateInsufficient(activity.luckyMoney.amount);
                break;
            case R.id.alipayLayout:
                activity.paymentMethod = "alipay";
                activity.hideInsufficient();
                break;
            case R.id.wechatLayout:
                activity.paymentMethod = "wepay";
                activity.hideInsufficient();
                break;
        }
        // All three boxes are set on every click, so only the clicked row is ticked; a view
        // matching no case unticks all three and leaves paymentMethod unchanged.
        activity.balanceCheck.setChecked(v.getId() == R.id.balanceRow);
        activity.alipayCheck.setChecked(v.getId() == R.id.alipayLayout);
        activity.wechatCheck.setChecked(v.getId() == R.id.wechatLayout);
    }
}
