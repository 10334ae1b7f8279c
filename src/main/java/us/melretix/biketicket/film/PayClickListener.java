/*
 * Sends the pay button to the flow named by activity.payMethod, which PayMethodClickListener sets.
 * Any other value does nothing. A null value throws, as any switch on a null String does.
 */
package us.melretix.biketicket.film;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    final FilmOrderPaymentActivity activity;

    PayClickListener(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (activity.payMethod) {
            case "alipay":
                activity.payWithAlipay();
                break;
            case "wepay":
                activity.payWithWeChat();
                break;
            case "balance":
                activity.checkBalanceAndPay();
                break;
            case "spd_credit_card":
                activity.payWithCreditCard();
                break;
        }
    }
}
