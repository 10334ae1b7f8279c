/*
 * onStartCommand creates one FloatingButton per service instance, on first use, and then
 * dispatches start_type. 1 and 2 show or hide it, 3 enters publish mode and 4 resets. 6 and 7
 * toggle progress, 9 shows or hides everything, and 100 sets the avatar URL. Any other code,
 * including the 0 used for a missing intent or extra, only makes sure the button exists.
 */
package com.bugtags.library;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.bugtags.library.fab.FloatingButton;

// Holds the floating button; each start says what it should do ("start_type").
public class BugtagsService extends Service {
    private FloatingButton floatingButton;

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started service only; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatingButton == null) {
            floatingButton = new FloatingButton(this);
        }
        // A sticky restart delivers a null intent, which maps to 0 and matches no case.
        switch (intent == null ? 0 : intent.getIntExtra("start_type", 0)) {
            case 1:
                floatingButton.showIfEnabled();
                break;
            case 2:
                floatingButton.hideIfEnabled();
                break;
            case 3:
                floatingButton.enterPublishMode();
                break;
            case 4:
                floatingButton.reset();
                break;
            case 6:
                floatingButton.setProgressVisible(true);
                break;
            case 7:
                floatingButton.setProgressVisible(false);
                break;
            case 9:
                // A missing invocation_event_type reads as 0, which equals None, so everything is
                // hidden.
                if (intent.getIntExtra("invocation_event_type", 0) == Bugtags.BTGInvocationEventNone) {
                    floatingButton.hideAll();
                } else {
                    floatingButton.showAll();
                }
                break;
            case 100:
                // ConfirmLogoutClickListener sends an empty url here on logout.
                floatingButton.setAvatarUrl(intent.getStringExtra("url"));
                break;
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // then null.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The button exists only after the first start command, so an earlier configuration change
        // is ignored.
        if (floatingButton != null) {
            floatingButton.onOrientationChanged();
        }
    }
}
