package com.bugtags.library.fab;

import android.content.DialogInterface;

/**
 * Dialog click handler that does no logout itself; it asks its FabManager to show the logout
 * confirmation dialog.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
    final FabManager owner;

    LogoutClickListener(FabManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showLogoutConfirmDialog();
    }
}
