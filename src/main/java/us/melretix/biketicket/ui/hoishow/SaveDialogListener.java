/*
 * Makes a dialog's button save the address through saveAddress, the same call the address screen's
 * save button makes.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.DialogInterface;

class SaveDialogListener implements DialogInterface.OnClickListener {
    final HoishowAddressActivity activity;

    SaveDialogListener(HoishowAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveAddress();
    }
}
