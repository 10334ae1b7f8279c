/*
 * When the dialog it is attached to is cancelled, the QR scanner finishes, just as
 * CameraErrorOkListener does on its button.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.DialogInterface;

class CameraErrorCancelListener implements DialogInterface.OnCancelListener {

    final QRCodeActivity activity;

    CameraErrorCancelListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
