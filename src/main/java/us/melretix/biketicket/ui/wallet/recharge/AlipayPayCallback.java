/*
 * Turns the server's Alipay order into a payment. The reply is parsed as an OrderPayment whose
 * sign is the order string, PayTask.pay runs it on a new thread, and the result string goes to the
 * activity's orderHelper as message 1. The progress dialog stays open on success, and
 * PaymentOrderHelper dismisses it when the result arrives.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.OrderPayment;

/** The Alipay order: paid by the Alipay SDK on a thread of its own, whose result goes to the activity's PaymentOrderHelper. */
class AlipayPayCallback extends RestResponseHandler {

    final RechargePaymentActivity activity;

    AlipayPayCallback(RechargePaymentActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        final OrderPayment<String> payment = new Gson().fromJson(response, new TypeToken<OrderPayment<String>>() {
        }.getType());
        // PayTask.pay blocks until Alipay returns, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payment.sign, true);
                activity.orderHelper.sendMessage(Message.obtain(activity.orderHelper, 1, result));
            }
        }).start();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }
}
