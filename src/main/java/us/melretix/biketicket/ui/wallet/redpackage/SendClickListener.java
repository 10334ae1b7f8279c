/*
 * Click handler of the create screen that turns the amount, count and wish fields into a new red
 * packet and then starts its payment. It shows a progress dialog, calls RedPacketAPI.create with
 * the user's api token, and dismisses the dialog in both outcomes. On success the parsed
 * LuckyMoney is kept on the activity and passed to LuckyMoneyPaymentActivity. On failure the
 * response text is shown as an error toast.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.User;

/** Creates the red packet, then opens its payment. */
class SendClickListener implements View.OnClickListener {
    final CreateLuckyMoneyActivity activity;
    final User user;

    SendClickListener(CreateLuckyMoneyActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        activity.showProgressDialog("正在塞钱进红包...");
        // The three fields are sent as trimmed strings; nothing here parses or range-checks them.
        RedPacketAPI.create(user.api_token, activity.amountEdit.getText().toString().trim(),
                activity.countEdit.getText().toString().trim(), activity.wishEdit.getText().toString().trim(),
                new RestResponseHandler(activity) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        activity.dismissProgressDialog();
                        // Stored on the activity as well as sent in the intent, so the create
                        // screen keeps the packet the server returned.
                        activity.luckyMoney = new Gson().fromJson(response, LuckyMoney.class);
                        Intent intent = new Intent(activity, LuckyMoneyPaymentActivity.class);
                        intent.putExtra("redPacketOrder", activity.luckyMoney);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        activity.dismissProgressDialog();
                        activity.showErrorToast(response);
                    }
                });
    }
}
