/*
 * Hands the tap on the transfer button to confirmTransfer on the transfer amount screen.
 */
package us.melretix.biketicket.ui.wallet;

import android.view.View;

class AmountClickListener implements View.OnClickListener {

    final TransferAmountActivity activity;

    AmountClickListener(TransferAmountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmTransfer();
    }
}
