/*
 * Pays a red packet's Alipay order for any BaseActivity that is also a RedPacketPaymentScreen. The
 * reply is parsed as a RedPacketPayment with a string sign, and PayTask.pay runs it on a new
 * thread. Its result goes to the screen's handler as message 1, where ReloadHandler reads it.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.RedPacketPayment;

/** Pays the server's Alipay order on a thread of its own; ReloadHandler gets the result. */
public class AlipayCallback<A extends BaseActivity & RedPacketPaymentScreen> extends RestResponseHandler {
    final A activity;

    public AlipayCallback(A activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        final RedPacketPayment<String> payment = new Gson().fromJson(response,
                new TypeToken<RedPacketPayment<String>>() {
                }.getType());
        // PayTask.pay blocks until Alipay returns, so it runs off the main thread; the progress
        // dialog stays up until the handler gets the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payment.sign, true);
                activity.handler().sendMessage(Message.obtain(activity.handler(), 1, result));
            }
        }).start();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }
}
