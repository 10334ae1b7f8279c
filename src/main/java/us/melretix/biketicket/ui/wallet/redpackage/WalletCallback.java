/*
 * Handles the wallet fetch of the lucky-money payment screen. It parses the Wallet, shows its
 * amount in balanceHint and, when balance is the chosen method, rechecks that amount against the
 * packet's amount. Both outcomes clear pendingReload and dismiss the progress dialog.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.utils.Formatter;

class WalletCallback extends RestResponseHandler {
    final LuckyMoneyPaymentActivity activity;

    WalletCallback(LuckyMoneyPaymentActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.pendingReload = false;
        activity.wallet = new Gson().fromJson(response, Wallet.class);
        activity.balanceHint.setText("余额 ￥" + Formatter.formatPrice(activity.wallet.amount));
        // Only the balance method depends on the wallet amount; with the other methods the
        // insufficiency display is left as it is.
        if ("balance".equals(activity.paymentMethod)) {
            activity.updateInsufficient(activity.luckyMoney.amount);
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.pendingReload = false;
        activity.showErrorToast(response);
    }
}
