/*
 * The dialog's button finishes the QR scanner, as CameraErrorCancelListener does when the dialog
 * is cancelled.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.DialogInterface;

class CameraErrorOkListener implements DialogInterface.OnClickListener {

    final QRCodeActivity activity;

    CameraErrorOkListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
