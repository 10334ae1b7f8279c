/*
 * Turns the server's WeChat Pay order for a red packet into a PayReq and sends it through the
 * activity's IWXAPI. The activity type is bound to both BaseActivity and RedPacketPaymentScreen,
 * so one object supplies wxApi() as well as the dialog and toast methods. Failure dismisses the
 * progress dialog and shows the response as a toast.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.RedPacketPayment;

/** Hands the server's WeChat Pay order to WeChat; onResume sees the result. */
public class WeChatCallback<A extends BaseActivity & RedPacketPaymentScreen> extends RestResponseHandler {
    final A activity;

    public WeChatCallback(A activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The anonymous TypeToken keeps the generic argument, so Gson fills sign as a WepaySign
        // and not as a map.
        RedPacketPayment<RedPacketPayment.WepaySign> payment = new Gson().fromJson(response,
                new TypeToken<RedPacketPayment<RedPacketPayment.WepaySign>>() {
                }.getType());
        PayReq req = new PayReq();
        req.appId = payment.sign.appid;
        req.partnerId = payment.sign.partnerid;
        req.prepayId = payment.sign.prepayid;
        req.packageValue = payment.sign.package_value;
        req.nonceStr = payment.sign.noncestr;
        req.timeStamp = payment.sign.timestamp;
        req.sign = payment.sign.sign;
        // sendReq only hands the request to WeChat, and the payment's outcome does not come back
        // through this callback.
        activity.wxApi().sendReq(req);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }
}
