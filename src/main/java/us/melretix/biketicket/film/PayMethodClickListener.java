/*
 * Keeps exactly one of the four method boxes checked and keeps activity.payMethod in step with the
 * tapped row.
 */
package us.melretix.biketicket.film;

import android.view.View;

import us.melretix.biketicket.R;

/** Selects the payment method of the tapped row. */
class PayMethodClickListener implements View.OnClickListener {
    final FilmOrderPaymentActivity activity;

    PayMethodClickListener(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        activity.alipayCheckBox.setChecked(id == R.id.alipay_row);
        activity.wechatCheckBox.setChecked(id == R.id.wechat_row);
        activity.balanceCheckBox.setChecked(id == R.id.balance_row);
        activity.creditCardCheckBox.setChecked(id == R.id.credit_card_row);
        // Any id other than the alipay, wechat or balance rows maps to spd_credit_card.
        activity.payMethod = id == R.id.alipay_row ? "alipay" : id == R.id.wechat_row ? "wepay"
                : id == R.id.balance_row ? "balance" : "spd_credit_card";
        // The credit card row only recomputes the amount, returning before the coupon refresh and
        // the balance steps run.
        if (id == R.id.credit_card_row) {
            activity.updatePaymentAmount();
            return;
        }
        activity.refreshCoupon();
        // For balance, the order's total_fee is checked against the balance; the other rows hide
        // any balance warning.
        if (id == R.id.balance_row) {
            activity.checkBalance(activity.order.total_fee);
        } else {
            activity.hideBalanceWarning();
        }
    }
}
