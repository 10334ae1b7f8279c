/*
 * Turns the server's payment answer into a WeChat Pay request. The response is parsed as an
 * OrderPayment carrying a WeChat sign, and that sign's fields are copied one by one into a PayReq
 * sent through the activity's wxApi.
 */
package us.melretix.biketicket.film;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.OrderPayment;

/** Hands the WeChat Pay request to WeChat; its result comes back through WXPayEntryActivity. */
class WeChatPayCallback extends RestResponseHandler {
    final FilmOrderPaymentActivity activity;

    WeChatPayCallback(FilmOrderPaymentActivity activity, BaseActivity baseActivity) {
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
        OrderPayment<OrderPayment.WepaySign> payment = new Gson().fromJson(response,
                new TypeToken<OrderPayment<OrderPayment.WepaySign>>() {
                }.getType());
        // Without a sign no WeChat request is made and the user goes straight to the ticket
        // detail.
        if (payment.sign == null) {
            activity.goToTicketDetail();
            return;
        }
        // Each PayReq field takes the sign field of the same meaning; package_value goes to
        // packageValue.
        PayReq req = new PayReq();
        req.appId = payment.sign.appid;
        req.partnerId = payment.sign.partnerid;
        req.prepayId = payment.sign.prepayid;
        req.packageValue = payment.sign.package_value;
        req.nonceStr = payment.sign.noncestr;
        req.timeStamp = payment.sign.timestamp;
        req.sign = payment.sign.sign;
        activity.wxApi.sendReq(req);
    }
}
