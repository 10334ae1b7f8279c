/*
 * Uses the main looper so that PayTask results posted from the background payment thread can
 * update the UI. It reads the result code from the string in msg.obj. Success asks the server for
 * the order status; processing and every other code only show a toast.
 */
package us.melretix.biketicket.ui.hoishow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import us.melretix.biketicket.BikeConstants;
import us.melretix.biketicket.util.AlipayResult;

/**
 * Alipay's answer (the PayTask result in msg.obj): a payment is checked with the server.
 */
class OrderPaymentHandler extends Handler {
    final HoishowOrderPaymentActivity activity;

    OrderPaymentHandler(HoishowOrderPaymentActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        String code = new AlipayResult((String) msg.obj).getResultCode();
        if (BikeConstants.ResultCode.RESULT_SUCCESS.equals(code)) {
            activity.refreshOrderStatus();
        } else if (BikeConstants.ResultCode.RESULT_PROCESSING.equals(code)) {
            activity.showShortToast("支付结果确认中");
        } else {
            activity.showShortToast("支付失败");
        }
    }
}
