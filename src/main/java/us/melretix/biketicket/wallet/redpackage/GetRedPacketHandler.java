/*
 * Handles the reply to loading a packet by id. In both outcomes it removes the progress fragment
 * that getRedPackageByID showed. On success it parses one RedPacket, stores it on the activity,
 * and calls setupViewsByRed to fill the header and start loading participants.
 */
package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class GetRedPacketHandler extends RestResponseHandler {

    final SendTypeRedEnvelopeActivity activity;

    GetRedPacketHandler(SendTypeRedEnvelopeActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;

    }

    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();

        // With a zero status code the spinner just disappears, and with any other code the
        // response text is shown in a toast.
        if (statusCode != 0) {
            activity.showErrorToast(response);
        }
    }

    public void onSuccess(int statusCode, String response) {

        activity.removeProgressFragment();

        activity.redPacket = new Gson().fromJson(response, (new GetRedPacketTypeToken(this)).getType());
        activity.setupViewsByRed(activity.redPacket);

    }
}
