/*
 * Dialog button that finishes the order fulfil activity, whichever button index was pressed.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final HoishowOrderFulfillActivity activity;

    CancelClickListener(HoishowOrderFulfillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
