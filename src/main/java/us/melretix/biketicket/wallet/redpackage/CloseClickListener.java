/*
 * Forwards each tap on the header's close label to the activity, which sends the server a close
 * request for the loaded packet.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SendTypeRedEnvelopeActivity activity;

    CloseClickListener(SendTypeRedEnvelopeActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.close();
    }
}
