package com.bugtags.library.fab;

import android.content.DialogInterface;

// Closing a dialog without logging out shows the floating button again.
class LogoutCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    final FabManager owner;

    LogoutCancelListener(FabManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.onActivityResumed(owner.currentActivity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onCancel(dialog);
    }
}
