/*
 * Starts WeChat payment for a prepaid order.
 */
package us.melretix.biketicket.ui.hoishow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.OrderPayment;

/**
 * The prepaid order from the server goes to WeChat; its answer comes back in BikeApplication.WXPayStatus.
 */
class WechatPayCallback extends RestResponseHandler {
    final HoishowOrderPaymentActivity activity;

    WechatPayCallback(HoishowOrderPaymentActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    /**
     * A failure closes the progress dialog and shows the response text as an error.
     */
    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The TypeToken keeps the generic parameter, so Gson parses sign as a WepaySign.
        OrderPayment<OrderPayment.WepaySign> payment = new Gson().fromJson(response,
                new TypeToken<OrderPayment<OrderPayment.WepaySign>>() {
                }.getType());
        // Each signed field from the server is copied unchanged into the PayReq. The sign value
        // covers these fields, so they must match the server's values exactly.
        PayReq request = new PayReq();
        request.appId = payment.sign.appid;
        request.partnerId = payment.sign.partnerid;
        request.prepayId = payment.sign.prepayid;
        request.packageValue = payment.sign.package_value;
        request.nonceStr = payment.sign.noncestr;
        request.timeStamp = payment.sign.timestamp;
        request.sign = payment.sign.sign;
        // sendReq hands the request to the WeChat app. The payment result does not come back to
        // this handler.
        activity.wxApi.sendReq(request);
    }
}
