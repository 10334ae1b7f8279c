/*
 * Closes RechargePaymentActivity's progress dialog for every message. Only a status of 9000 in
 * Alipay's result then shows a toast, flags the local user with setCancellation(true) and closes
 * the screen; any other status leaves the screen open.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import us.melretix.biketicket.model.PayResult;

/** Takes the Alipay result (what 1, obj the result string) that AlipayPayCallback's pay thread posts. */
class PaymentOrderHelper extends Handler {

    final RechargePaymentActivity activity;

    PaymentOrderHelper(RechargePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        if (msg.what == 1 && TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
            activity.showShortToast("充值支付完成.请稍后查看账户余额.");
            activity.mLocalUser.setCancellation(true);
            activity.finish();
        }
    }
}
