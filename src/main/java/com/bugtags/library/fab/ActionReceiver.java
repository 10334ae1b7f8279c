package com.bugtags.library.fab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bugtags.library.biz.SdkConfig;

// The floating button's menu: the avatar opens the login or logout dialog, "report" the report screen.
class ActionReceiver extends BroadcastReceiver {
    final FabManager owner;

    ActionReceiver(FabManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SdkConfig.getPortalAction().equals(intent.getAction())) {
            owner.showLogoutDialog();
        } else if (SdkConfig.getReportAction().equals(intent.getAction())) {
            owner.openIssueActivity();
        }
    }
}
