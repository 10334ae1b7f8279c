/*
 * Switches the order's payment to Alipay when the balance can't cover it: payMethod becomes
 * "alipay", only the Alipay box among the four payment choices stays checked, and the balance
 * warning is hidden.
 */
package us.melretix.biketicket.film;

import android.view.View;

/** The balance is too low: the payment goes back to Alipay. */
class RecheckBalanceClickListener implements View.OnClickListener {
    final FilmOrderPaymentActivity activity;

    RecheckBalanceClickListener(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payMethod = "alipay";
        activity.alipayCheckBox.setChecked(true);
        activity.balanceCheckBox.setChecked(false);
        activity.wechatCheckBox.setChecked(false);
        activity.creditCardCheckBox.setChecked(false);
        activity.hideBalanceWarning();
    }
}
