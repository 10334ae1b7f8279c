package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.RedPacket;

class CloseRedPacketHandler extends RestResponseHandler {
    final SendTypeRedEnvelopeActivity activity;

    CloseRedPacketHandler(SendTypeRedEnvelopeActivity sendtyperedenvelopeactivity, BaseActivity baseactivity) {
        super(baseactivity);
        activity = sendtyperedenvelopeactivity;
    }

    public boolean debug() {
        return true;
    }

    public void onFailure(int i, String s, Throwable throwable) {
    }

    public void onSuccess(int i, String s) {
        activity.redPacket = (RedPacket) new Gson().fromJson(s, (new CloseRedPacketTypeToken(this)).getType());
        activity.setupViewsByRed(activity.redPacket);
    }
}
