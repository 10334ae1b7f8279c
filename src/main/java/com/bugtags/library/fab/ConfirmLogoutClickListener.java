/*
 * Every step reaches the service through owner.currentActivity, so the owner must have a current
 * activity. The avatar request goes out before the parent's onClick, which runs last: it sends
 * type 4 (reset) and calls owner.onActivityResumed.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;
import android.content.Intent;

import com.bugtags.library.BugtagsService;
import com.bugtags.library.biz.LocationTracker;
import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.network.CacheUtils;
import com.bugtags.library.rest.LoginRequest;

// Logs out: forgets the token and the cached login, and puts the default avatar back.
class ConfirmLogoutClickListener extends LogoutCancelListener {

    ConfirmLogoutClickListener(FabManager owner) {
        super(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty token stands for being logged out.
        SdkConfig.saveAccessToken("");
        LocationTracker.getInstance().setUserInfo(null);
        CacheUtils.invalidate(LoginRequest.class, LoginRequest.PATH, "");
        Intent intent = new Intent(owner.currentActivity, BugtagsService.class);
        intent.putExtra("start_type", 100);
        intent.putExtra("url", "");
        owner.currentActivity.startService(intent);
        // Last, so the cleared login state is in place before the menu comes back.
        super.onClick(dialog, which);
    }
}
