/*
 * Closes QRCodeActivity when the error dialog's button is pressed, whichever button it was, since
 * onClick ignores which.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.DialogInterface;

/** An unreadable code: the scanner closes. */
class ScanErrorListener implements DialogInterface.OnClickListener {

    final QRCodeActivity activity;

    ScanErrorListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
