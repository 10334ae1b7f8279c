/*
 * Ends TransferAmountActivity's transfer request. Success dismisses both dialogs, flags the local
 * user with setCancellation(true) and closes the screen; failure keeps the password dialog open
 * but clears its input.
 */
package us.melretix.biketicket.ui.wallet;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

/** The transfer went through: the screens up to the wallet close and reload; refused: the server's reason, and the password again. */
class TransferCallback extends RestResponseHandler {

    final TransferAmountActivity activity;

    TransferCallback(TransferAmountActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.payPasswordDialog.dismiss();
        activity.mLocalUser.setCancellation(true);
        activity.showShortToast("转账成功,请稍后查询");
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) throws JSONException {
        activity.dismissProgressDialog();
        // Status 0 gets a fixed network message. Otherwise the body must be JSON with an errors
        // field, or JSONException leaves this method.
        activity.showShortToast(statusCode == 0 ? "网络问题，支付失败，请重试！" : new JSONObject(response).getString("errors"));
        activity.payPasswordDialog.clearPassword();
    }
}
