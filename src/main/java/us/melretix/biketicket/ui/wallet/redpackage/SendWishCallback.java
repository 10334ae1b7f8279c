/*
 * Handles the reply to a wish sent from the collect screen. On success it hides the lucky tip,
 * clears the wish field and reloads the receivers through loadReceivers; on failure it shows the
 * response as an error toast.
 */
package us.melretix.biketicket.ui.wallet.redpackage;

import android.view.View;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;

class SendWishCallback extends RestResponseHandler {
    final CollectLuckyMoneyActivity activity;

    SendWishCallback(CollectLuckyMoneyActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.dismissProgressDialog();
        activity.luckyTip.setVisibility(View.GONE);
        activity.wishEdit.setText("");
        activity.loadReceivers();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.dismissProgressDialog();
        activity.showErrorToast(response);
    }
}
