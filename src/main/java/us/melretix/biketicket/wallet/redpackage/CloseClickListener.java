package us.melretix.biketicket.wallet.redpackage;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SendTypeRedEnvelopeActivity activity;

    CloseClickListener(SendTypeRedEnvelopeActivity sendtyperedenvelopeactivity) {
        super();
        activity = sendtyperedenvelopeactivity;
    }

    public void onClick(View view) {
        activity.close();
    }
}
