package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.RedPacket;

class GetRedPacketHandler extends RestResponseHandler {

    final SendTypeRedEnvelopeActivity activity;

    GetRedPacketHandler(SendTypeRedEnvelopeActivity sendtyperedenvelopeactivity, BaseActivity baseactivity) {
        super(baseactivity);
        activity = sendtyperedenvelopeactivity;

    }

    public void onFailure(int i, String s, Throwable throwable) {
        activity.removeProgressFragment();

        if (i != 0) {
            activity.showErrorToast(s);
        }
    }

    public void onSuccess(int i, String s) {

        activity.removeProgressFragment();

        activity.redPacket = (RedPacket) new Gson().fromJson(s, (new GetRedPacketTypeToken(this)).getType());
        activity.setupViewsByRed(activity.redPacket);

    }
}
