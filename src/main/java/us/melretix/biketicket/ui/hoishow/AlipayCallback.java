/*
 * Takes the server's signed order string from the "sign" key and hands it to Alipay's PayTask on a
 * new thread, since pay blocks until the user finishes. The result string is then posted to the
 * activity's paymentHandler.
 */
package us.melretix.biketicket.ui.hoishow;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

/**
 * The signed order from the server goes to Alipay; its answer comes back through the payment handler.
 */
class AlipayCallback extends RestResponseHandler {
    final HoishowOrderPaymentActivity activity;

    AlipayCallback(HoishowOrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        // The dialog is dismissed here only on failure; on success it stays up until
        // OrderPaymentHandler dismisses it.
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        final String orderInfo = new JSONObject(response).getString("sign");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                // The handler reads only msg.obj, so the what value 0 carries no meaning there.
                activity.paymentHandler.obtainMessage(0, result).sendToTarget();
            }
        }).start();
    }
}
