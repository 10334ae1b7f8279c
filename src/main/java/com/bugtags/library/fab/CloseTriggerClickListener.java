/*
 * Click handler that closes the floating button's expanded menu through dismissMenu.
 */
package com.bugtags.library.fab;

import android.view.View;

class CloseTriggerClickListener implements View.OnClickListener {
    final FloatingButton fb;

    CloseTriggerClickListener(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public void onClick(View v) {
        fb.dismissMenu();
    }
}
