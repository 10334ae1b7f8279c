package com.bugtags.library.fab;

import android.view.View;

/**
 * Click handler for the cross button; it passes the click to the button's onCrossAction.
 */
class CrossClickListener implements View.OnClickListener {
    final FloatingButton fb;

    CrossClickListener(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public void onClick(View v) {
        fb.onCrossAction();
    }
}
