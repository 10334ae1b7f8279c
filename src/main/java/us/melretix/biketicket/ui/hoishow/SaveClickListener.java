package us.melretix.biketicket.ui.hoishow;

import android.content.DialogInterface;
import android.view.View;

/**
 * Saves the delivery address (its save button) or the e-ticket contact (the save answer of its leave dialog).
 */
class SaveClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final HoishowAddressActivity addressActivity;
    final HoishowOrderFulfillActivity fulfillActivity;

    SaveClickListener(HoishowAddressActivity activity) {
        this.addressActivity = activity;
        this.fulfillActivity = null;
    }

    SaveClickListener(HoishowOrderFulfillActivity activity) {
        this.addressActivity = null;
        this.fulfillActivity = activity;
    }

    @Override
    public void onClick(View v) {
        addressActivity.saveAddress();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fulfillActivity.submitForm();
    }
}
