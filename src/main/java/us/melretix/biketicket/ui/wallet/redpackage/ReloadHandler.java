/*
 * Reads the Alipay result that AlipayCallback's thread posts for a red-packet screen and acts on
 * its status. Messages other than what 1 are ignored without touching the dialog.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.PayResult;

/** Alipay's result (what 1): "9000" paid, "8000" being confirmed, else cancelled. */
public class ReloadHandler<A extends BaseActivity & RedPacketPaymentScreen> extends Handler {
    final A activity;

    public ReloadHandler(A activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        // The progress dialog closes for any result, so a cancelled or pending payment also
        // returns control to the screen.
        activity.dismissProgressDialog();
        String status = new PayResult((String) msg.obj).getResultStatus();
        if (TextUtils.equals(status, "9000")) {
            activity.showShortToast("支付成功");
            // This is the same send-screen hand-off as BalanceCallback: msg outRedToPay plus the
            // packet's out_id, after which the payment screen closes.
            Intent intent = new Intent(activity, activity.sendScreen());
            intent.putExtra("msg", "outRedToPay");
            intent.putExtra("id", activity.luckyMoney().out_id);
            activity.mLocalUser.setCancellation(true);
            activity.startActivity(intent);
            activity.finish();
        } else if (TextUtils.equals(status, "8000")) {
            activity.showShortToast("支付结果确认中");
        } else {
            activity.showShortToast("支付取消");
        }
    }
}
