/*
 * Opens the balance detail screen from the wallet.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.view.View;

class RecordClickListener implements View.OnClickListener {

    final WalletActivity activity;

    RecordClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, BalanceDetailActivity.class));
    }
}
