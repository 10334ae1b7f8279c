/*
 * Handles the server's reply to a close request. On success it parses the body as a single
 * RedPacket and runs setupViewsByRed again, so the header, status-dependent buttons and
 * participant list are rebuilt from the returned packet.
 */
package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class CloseRedPacketHandler extends RestResponseHandler {
    final SendTypeRedEnvelopeActivity activity;

    CloseRedPacketHandler(SendTypeRedEnvelopeActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    public boolean debug() {
        return true;
    }

    public void onFailure(int statusCode, String response, Throwable throwable) {
    }

    public void onSuccess(int statusCode, String response) {
        // The parsed packet replaces the activity's field before the redraw, because buildQR,
        // close and loadRedList read activity.redPacket and not the method argument.
        activity.redPacket = new Gson().fromJson(response, (new CloseRedPacketTypeToken(this)).getType());
        activity.setupViewsByRed(activity.redPacket);
    }
}
