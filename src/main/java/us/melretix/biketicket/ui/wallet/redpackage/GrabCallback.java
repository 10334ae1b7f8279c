/*
 * Handles the grab request from CollectLuckyMoneyActivity, and both outcomes first remove the
 * progress fragment. Success parses the reply into a LuckyMoney, stores it as the activity's
 * luckyMoney and shows it as a collected packet; failure shows the server's error.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.LuckyMoney;

class GrabCallback extends RestResponseHandler {
    final CollectLuckyMoneyActivity activity;

    GrabCallback(CollectLuckyMoneyActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.removeProgressFragment();
        activity.luckyMoney = new Gson().fromJson(response, LuckyMoney.class);
        activity.showCollectedPacket(activity.luckyMoney);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.removeProgressFragment();
        activity.showErrorToast(response);
    }
}
