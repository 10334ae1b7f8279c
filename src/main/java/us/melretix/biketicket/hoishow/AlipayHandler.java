/*
 * Turns Alipay result messages into updates on the payment screen. Message 1 carries a raw result
 * string, and its status picks one of three outcomes: navigate on success, show a pending toast,
 * or show a failure toast. Message 2 only shows its object as a check result.
 */
package us.melretix.biketicket.hoishow;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import us.melretix.biketicket.model.PayResult;
import us.melretix.biketicket.tickets.MyHoishowTicketDetailActivity;

class AlipayHandler extends Handler {
    final HoishowOrderPaymentActivity activity;

    AlipayHandler(HoishowOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.dismissProgressDialog();
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only status 9000 counts as paid. It sets the cancellation flag on the local
                // user, opens the ticket detail for this order id and finishes the payment screen.
                if (TextUtils.equals(resultStatus, "9000")) {
                    activity.showShortToast("支付成功");
                    Intent intent = new Intent(activity, MyHoishowTicketDetailActivity.class);
                    intent.putExtra("order_id", activity.orderId);
                    activity.mLocalUser.setCancellation(true);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (TextUtils.equals(resultStatus, "8000"))
                    activity.showShortToast("支付结果确认中");
                else
                    activity.showShortToast("支付失败");
                break;
            case 2:
                activity.showShortToast("检查结果为：" + msg.obj);
                break;
        }
    }
}
