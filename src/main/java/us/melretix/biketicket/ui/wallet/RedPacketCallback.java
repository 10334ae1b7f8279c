/*
 * Decides what happens after a red packet code is scanned.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.Intent;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.ui.wallet.redpackage.CollectLuckyMoneyActivity;
import us.melretix.biketicket.ui.wallet.redpackage.SendLuckyMoneyActivity;

/** A scanned red packet by what it is to the user (taken_type): 0 their own, 1 taken already, 2 one to grab. */
class RedPacketCallback extends RestResponseHandler {

    final QRCodeActivity activity;
    /**
     * The scanner's intent is reused. setClass changes its target, and it keeps any extras it
     * already carries.
     */
    final Intent intent;
    final String id;

    RedPacketCallback(QRCodeActivity activity, BaseActivity context, Intent intent, String id) {
        super(context);
        this.activity = activity;
        this.intent = intent;
        this.id = id;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // Values other than 0, 1 and 2 open nothing and show nothing.
        switch (new Gson().fromJson(response, LuckyMoney.class).taken_type) {
            case 0:
                activity.startActivity(intent.setClass(activity, SendLuckyMoneyActivity.class).putExtra("id", id));
                break;
            case 1:
                activity.showLongToast("你已经领取过红包了,请到红包明细查看");
                break;
            case 2:
                // The collect extra set to true marks the grab case for the collect screen.
                activity.startActivity(intent.setClass(activity, CollectLuckyMoneyActivity.class).putExtra("id", id).putExtra("collect", true));
                break;
        }
        // The scanner finishes after every taken_type, and also on failure.
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.showErrorToast(response);
        activity.finish();
    }
}
