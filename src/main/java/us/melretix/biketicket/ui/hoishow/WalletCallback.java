/*
 * Loads the wallet for the payment screen.
 */
package us.melretix.biketicket.ui.hoishow;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Wallet;

class WalletCallback extends RestResponseHandler {
    final HoishowOrderPaymentActivity activity;

    WalletCallback(HoishowOrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        // A failure does not show a message. It only closes the progress dialog and records the
        // failure on the activity.
        activity.walletLoadFailed = true;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.wallet = new Gson().fromJson(response, Wallet.class);
        // The order and the wallet load separately. The balance hint is refreshed here only if the
        // order has already arrived.
        if (activity.order != null) {
            activity.updateBalanceHint(activity.order.total_fee);
        }
    }
}
