/*
 * Receives the answer to the wallet request. Either way it dismisses the progress dialog and
 * clears isWalletLoading; on success it replaces the activity's wallet with the parsed response.
 */
package us.melretix.biketicket.film;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Wallet;

class WalletLoadCallback extends RestResponseHandler {
    final FilmOrderPaymentActivity activity;

    WalletLoadCallback(FilmOrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        // On failure the previous wallet stays in place and no error is shown.
        activity.isWalletLoading = false;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.isWalletLoading = false;
        activity.wallet = new Gson().fromJson(response, Wallet.class);
    }
}
