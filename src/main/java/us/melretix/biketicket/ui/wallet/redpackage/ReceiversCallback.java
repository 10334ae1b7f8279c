/*
 * Refreshes CollectLuckyMoneyActivity's list of shares from the reply, a JSON array of LuckyMoney.
 * The activity's receivers list is cleared and refilled, the adapter is told to redraw, and
 * updateSelfTip gets the parsed list. Failure shows the server's error and leaves the list as it
 * was.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.LuckyMoney;

class ReceiversCallback extends RestResponseHandler {
    final CollectLuckyMoneyActivity activity;

    ReceiversCallback(CollectLuckyMoneyActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        List<LuckyMoney> list = new Gson().fromJson(response, new TypeToken<List<LuckyMoney>>() {
        }.getType());
        activity.receivers.clear();
        activity.receivers.addAll(list);
        activity.adapter.notifyDataSetChanged();
        activity.updateSelfTip(list);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.showErrorToast(response);
    }
}
