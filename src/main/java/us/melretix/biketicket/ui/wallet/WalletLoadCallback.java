/*
 * Fills WalletActivity from the wallet request. The reply is parsed into a Wallet kept on the
 * activity, its amount is shown through Formatter.formatPrice, and then refreshWallet starts the
 * next load.
 */
package us.melretix.biketicket.ui.wallet;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.utils.Formatter;

/** The wallet shows its balance, then the user's profile is reloaded for the name. */
class WalletLoadCallback extends RestResponseHandler {

    final WalletActivity activity;

    WalletLoadCallback(WalletActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.wallet = new Gson().fromJson(response, Wallet.class);
        activity.balanceView.setText(Formatter.formatPrice(activity.wallet.amount));
        activity.refreshWallet();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        // Status 0 is treated as a network failure and adds a retry toast; showErrorToast receives
        // the body in every case.
        if (statusCode == 0) {
            activity.showShortToast("网络不太给力，请重试！");
        }
        activity.showErrorToast(response);
    }
}
