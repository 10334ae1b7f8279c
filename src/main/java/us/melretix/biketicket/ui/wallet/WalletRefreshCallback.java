package us.melretix.biketicket.ui.wallet;

import us.melretix.biketicket.api.RestResponseHandler;

/** The reloaded profile (BaseActivity.refreshUser saved it): the wallet shows the user's name. */
class WalletRefreshCallback extends RestResponseHandler {

    final WalletActivity activity;

    WalletRefreshCallback(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.nameView.setText(activity.mLocalUser.get().username);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
    }
}
