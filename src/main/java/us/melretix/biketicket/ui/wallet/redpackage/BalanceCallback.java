/*
 * Completes a red packet paid from the wallet balance. On success it shows a toast, opens the
 * screen's sendScreen with msg outRedToPay and the packet's out_id, flags the local user with
 * setCancellation(true) and closes the payment screen; failure only shows the error.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.content.Intent;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

public class BalanceCallback<A extends BaseActivity & RedPacketPaymentScreen> extends RestResponseHandler {
    final A activity;

    public BalanceCallback(A activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.showShortToast("支付成功");
        Intent intent = new Intent(activity, activity.sendScreen());
        intent.putExtra("msg", "outRedToPay");
        intent.putExtra("id", activity.luckyMoney().out_id);
        // These are the same steps and extras as ReloadHandler's Alipay success, so both payment
        // paths open the send screen the same way.
        activity.mLocalUser.setCancellation(true);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }
}
