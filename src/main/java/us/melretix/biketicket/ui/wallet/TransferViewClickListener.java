/*
 * Opens TransferActivity from the wallet screen when the transfer view is tapped, passing no
 * extras.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.view.View;

class TransferViewClickListener implements View.OnClickListener {

    final WalletActivity activity;

    TransferViewClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TransferActivity.class));
    }
}
