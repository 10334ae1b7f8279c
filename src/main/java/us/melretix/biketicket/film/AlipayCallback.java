/*
 * Handles the server's reply to an Alipay payment request for FilmOrderPaymentActivity. The reply
 * is parsed as an OrderPayment whose sign holds the order string. PayTask runs off the main
 * thread, and its result string goes to the activity's payHandler as a message with what 1.
 */
package us.melretix.biketicket.film;

import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.OrderPayment;

/** Hands the Alipay order string to the Alipay SDK, whose result goes to the screen's payHandler. */
class AlipayCallback extends RestResponseHandler {
    final FilmOrderPaymentActivity activity;

    AlipayCallback(FilmOrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        final OrderPayment<String> payment = new Gson().fromJson(response, new TypeToken<OrderPayment<String>>() {
        }.getType());
        // With a null or empty sign, the SDK is skipped and the ticket detail opens at once.
        if (TextUtils.isEmpty(payment.sign)) {
            activity.goToTicketDetail();
            return;
        }
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread; the Handler
        // delivers the result on its own looper's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The true argument asks the SDK to show its loading view while it pays.
                String result = new PayTask(activity).pay(payment.sign, true);
                activity.payHandler.sendMessage(Message.obtain(activity.payHandler, 1, result));
            }
        }).start();
    }
}
