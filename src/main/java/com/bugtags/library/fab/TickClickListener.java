package com.bugtags.library.fab;

import android.view.View;

/**
 * Click handler for the tick button; it passes the click to the button's onTickAction.
 */
class TickClickListener implements View.OnClickListener {
    final FloatingButton fb;

    TickClickListener(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public void onClick(View v) {
        fb.onTickAction();
    }
}
