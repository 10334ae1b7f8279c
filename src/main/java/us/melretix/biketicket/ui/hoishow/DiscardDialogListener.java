/*
 * Dialog button that finishes the address activity and drops any edits that were not saved.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.DialogInterface;

class DiscardDialogListener implements DialogInterface.OnClickListener {
    final HoishowAddressActivity activity;

    DiscardDialogListener(HoishowAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
