/*
 * Receives the Alipay result string that AlipayCallback posts and parses it with PayResult. It
 * then either calls trackPaySuccess and opens the ticket, or shows a toast. The progress dialog is
 * closed in every case.
 */
package us.melretix.biketicket.film;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import us.melretix.biketicket.model.PayResult;

/** The Alipay SDK's result: 9000 paid, 8000 being confirmed, anything else not paid. */
class PaymentHandler extends Handler {
    final FilmOrderPaymentActivity activity;

    PaymentHandler(FilmOrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        String status = new PayResult((String) msg.obj).getResultStatus();
        if (TextUtils.equals(status, "9000")) {
            activity.trackPaySuccess();
            activity.goToTicketDetail();
        } else {
            activity.showShortToast(TextUtils.equals(status, "8000") ? "支付结果确认中" : "支付取消");
        }
    }
}
