/*
 * Loads the wallet and shows its amount, formatted as a price, in the balance view.
 */
package us.melretix.biketicket.ui.wallet;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.utils.Formatter;

class BalanceCallback extends RestResponseHandler {

    final BalanceActivity activity;

    BalanceCallback(BalanceActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.balanceView.setText(Formatter.formatPrice(new Gson().fromJson(response, Wallet.class).amount));
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        // Only status 0 shows the network toast. Any other failure leaves the balance text as it
        // was, with no message.
        if (statusCode == 0) {
            activity.showShortToast("网络不太给力，请重试！");
        }
    }
}
