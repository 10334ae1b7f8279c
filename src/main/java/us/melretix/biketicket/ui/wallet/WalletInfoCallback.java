/*
 * Stores the have_password flag of the wallet reply on TransferAmountActivity as hasPayPassword. A
 * failed request leaves the flag as it was and shows nothing.
 */
package us.melretix.biketicket.ui.wallet;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Wallet;

/** Whether the user has a pay password yet (without one, a transfer sets it first). */
class WalletInfoCallback extends RestResponseHandler {

    final TransferAmountActivity activity;

    WalletInfoCallback(TransferAmountActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The whole reply is parsed into the Wallet model with Gson, but only this one field is
        // kept.
        activity.hasPayPassword = new Gson().fromJson(response, Wallet.class).have_password;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
    }
}
