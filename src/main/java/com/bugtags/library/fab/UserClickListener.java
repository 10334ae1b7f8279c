package com.bugtags.library.fab;

import android.view.View;

/**
 * Click handler that calls switchToPublishMode on the floating button it was given.
 */
class UserClickListener implements View.OnClickListener {
    final FloatingButton fb;

    UserClickListener(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public void onClick(View v) {
        fb.switchToPublishMode();
    }
}
