package com.bugtags.library.fab;

import android.view.View;

/**
 * Runnable that sets the floating button's menu view to GONE, removing it from the layout.
 */
class CollapseDoneTask implements Runnable {
    final FloatingButton fb;

    CollapseDoneTask(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public void run() {
        fb.menu.setVisibility(View.GONE);
    }
}
