/*
 * Makes this button share exactly as the toolbar's right button does, by calling that button's
 * handler.
 */
package us.melretix.biketicket.ui.event;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final EventDetailActivity activity;

    ShareClickListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onToolBarRightViewClick(v);
    }
}
