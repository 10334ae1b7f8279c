/*
 * Turns the server's WeChat Pay order into a PayReq. The reply is parsed as an OrderPayment whose
 * sign holds the prepay fields; each field is copied into the request, which the activity's wxApi
 * sends to the WeChat app. Unlike the Alipay path, the progress dialog closes before the request
 * goes out.
 */
package us.melretix.biketicket.ui.wallet.recharge;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.OrderPayment;

/** The WeChat Pay order: handed to the WeChat app. */
class WeChatPayCallback extends RestResponseHandler {

    final RechargePaymentActivity activity;

    WeChatPayCallback(RechargePaymentActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        OrderPayment<OrderPayment.WepaySign> payment = new Gson().fromJson(response, new TypeToken<OrderPayment<OrderPayment.WepaySign>>() {
        }.getType());
        PayReq req = new PayReq();
        req.appId = payment.sign.appid;
        req.partnerId = payment.sign.partnerid;
        req.prepayId = payment.sign.prepayid;
        // The model calls this field package_value because package is a Java keyword.
        req.packageValue = payment.sign.package_value;
        req.nonceStr = payment.sign.noncestr;
        req.timeStamp = payment.sign.timestamp;
        req.sign = payment.sign.sign;
        activity.wxApi.sendReq(req);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }
}
