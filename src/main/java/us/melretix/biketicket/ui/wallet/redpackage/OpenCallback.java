/*
 * Handles the open request from CollectLuckyMoneyActivity, removing the progress fragment first.
 * The reply becomes the activity's luckyMoney; it is shown as a collected share when it names a
 * send_packet and as a plain packet otherwise. Failure shows the server's error.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.LuckyMoney;

class OpenCallback extends RestResponseHandler {
    final CollectLuckyMoneyActivity activity;

    OpenCallback(CollectLuckyMoneyActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.removeProgressFragment();
        activity.luckyMoney = new Gson().fromJson(response, LuckyMoney.class);
        // a received share carries the packet it came from
        if (activity.luckyMoney.send_packet != null) {
            activity.showCollectedPacket(activity.luckyMoney);
        } else {
            activity.showPacket(activity.luckyMoney);
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();
        activity.showErrorToast(response);
    }
}
