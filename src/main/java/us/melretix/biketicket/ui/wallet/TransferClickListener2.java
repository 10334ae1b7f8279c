package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.view.View;

class TransferClickListener2 implements View.OnClickListener {

    final WalletActivity activity;

    TransferClickListener2(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TransferActivity.class));
    }
}
