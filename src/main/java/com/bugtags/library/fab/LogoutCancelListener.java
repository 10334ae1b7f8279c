package com.bugtags.library.fab;

import android.content.DialogInterface;
import android.content.Intent;

import com.bugtags.library.BugtagsService;

// Closing a dialog without logging out brings back the report/account menu and shows the floating button again.
class LogoutCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    final FabManager owner;

    LogoutCancelListener(FabManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intent intent = new Intent(owner.currentActivity, BugtagsService.class);
        intent.putExtra("start_type", 4);
        owner.currentActivity.startService(intent);
        owner.onActivityResumed(owner.currentActivity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onCancel(dialog);
    }
}
