/*
 * start runs its steps in a fixed order: SdkConfig.init with the key, package name and default
 * BugtagsOptions; the console hook if that option is on; click routing to ActivityTracker; the
 * bootstrap with a fresh IssueContext; the floating-button receiver; and the invocation event
 * last. The three activity hooks forward to FabManager, ActivityTracker and the shared click
 * detector, and each first checks that SdkConfig holds an application.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.bugtags.library.biz.ClickDetector;
import com.bugtags.library.biz.ImageUrlHelper;
import com.bugtags.library.biz.SdkBootstrap;
import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.fab.FabManager;
import com.bugtags.library.issue.IssueContext;
import com.bugtags.library.issue.log.ActivityTracker;
import com.bugtags.library.issue.log.ConsoleLogCollector;

// The SDK's entry: the application starts it; until then every call does nothing.
public class Bugtags {
    /**
     * BugtagsService hides the whole button for 0 on start type 9, and shows it for any other
     * value.
     */
    public static final int BTGInvocationEventNone = 0;
    public static final int BTGInvocationEventBubble = 1;

    /**
     * Static, so touches from every activity reach the one listener that start sets.
     */
    private static final ClickDetector clickDetector = new ClickDetector();

    public static void start(String appKey, Application application, int invocationEvent) {
        SdkConfig.init(application, appKey, application.getPackageName(), ImageUrlHelper.environment, new BugtagsOptions());
        // Read back from SdkConfig, so this check must come after init.
        if (SdkConfig.isTrackingConsoleLog()) {
            ConsoleLogCollector.install();
        }
        clickDetector.setClickListener(ActivityTracker.getInstance());
        SdkBootstrap.getInstance().start(new IssueContext(), application);
        FabManager.getInstance().registerReceiver(application);
        SdkConfig.setInvokeEvent(invocationEvent, true);
    }

    private static boolean isStarted() {
        // True once SdkConfig holds the application that start passed to init.
        return SdkConfig.getApplication() != null;
    }

    public static void onResume(Activity activity) {
        if (isStarted()) {
            FabManager.getInstance().onActivityResumed(activity);
            ActivityTracker.getInstance().onActivityResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (isStarted()) {
            FabManager.getInstance().onActivityPaused(activity);
            ActivityTracker.getInstance().onActivityPause(activity);
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        if (isStarted()) {
            clickDetector.dispatchTouch(activity, event);
        }
    }
}
