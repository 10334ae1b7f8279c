/*
 * Tracks the most recently resumed activity and turns activity, pipeline-step and menu events into
 * intents for the background service, each tagged with a numeric start_type extra.
 * onActivityResumed stores currentActivity, which openIssueActivity, the two logout dialogs and
 * getFilePath all need; with no activity they do nothing or return null. The step callbacks fall
 * back to the application context, so registerReceiver, which stores that context and listens for
 * the portal and report broadcasts, should run before pipeline steps report. One shared instance
 * is reached through getInstance.
 */
package com.bugtags.library.fab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.bugtags.library.BugtagsActivity;
import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;
import com.bugtags.library.biz.ScreenshotHelper;
import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.hock.ActivityHook;
import com.bugtags.library.issue.log.CrashHandler.AppendixProvider;
import com.bugtags.library.issue.pipeline.PipelineStep;
import com.bugtags.library.issue.pipeline.PipelineStep.StepCallback;
import com.bugtags.library.issue.pipeline.PipelineStep.StepListener;
import com.bugtags.library.utils.FileUtil;
import com.bugtags.library.utils.Logger;

public class FabManager implements ActivityHook, AppendixProvider, StepCallback, StepListener {

    /**
     * Created and registered with the application in registerReceiver; it is handed this manager.
     */
    private BroadcastReceiver receiver;
    private Application application;
    /**
     * Written only by onActivityResumed. onActivityPaused leaves it set, so it keeps pointing at
     * the last resumed activity.
     */
    Activity currentActivity;

    public static FabManager getInstance() {
        // The instance is built when Holder is first initialised, which the JVM does once and
        // under a lock, so all callers share one manager.
        return Holder.INSTANCE;
    }

    final void openIssueActivity() {
        if (currentActivity != null) {
            // The screenshot path is built and the image captured before the intent is made; the
            // intent then carries that path along with the current orientation.
            String filePath = ScreenshotHelper.buildPath(FileUtil.getStorageDir());
            ScreenshotHelper.capture(currentActivity, filePath);
            int orientation = currentActivity.getResources().getConfiguration().orientation;
            Intent intent = new Intent(currentActivity, BugtagsActivity.class);
            intent.putExtra("type", 100);
            intent.putExtra("file_path", filePath);
            intent.putExtra("ori", orientation);
            currentActivity.startActivity(intent);
        }
    }

    final void showLogoutDialog() {
        if (currentActivity != null) {
            // With a null or empty token, the activity is opened with type 300 instead of showing
            // the dialog.
            if (TextUtils.isEmpty(SdkConfig.getAccessToken())) {
                Intent intent = new Intent(currentActivity, BugtagsActivity.class);
                intent.putExtra("type", 300);
                currentActivity.startActivity(intent);
            } else {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(currentActivity, R.style.BtgAlertDialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
                builder.setMessage(R.string.btg_logout_title);
                builder.setPositiveButton(R.string.btg_logout_my_issue, new MyIssueClickListener(this))
                        .setNeutralButton(R.string.btg_logout_do, new LogoutClickListener(this))
                        .setOnCancelListener(new LogoutCancelListener(this))
                        .setNegativeButton(R.string.btg_global_cancel, new LogoutNegativeClickListener(this))
                        .show().setCanceledOnTouchOutside(true);
                // Once the dialog is up, the service gets start_type 4, just as in
                // showLogoutConfirmDialog.
                Intent intent = new Intent(currentActivity, BugtagsService.class);
                intent.putExtra("start_type", 4);
                currentActivity.startService(intent);
            }
        }
    }

    final void showLogoutConfirmDialog() {
        if (currentActivity != null) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(currentActivity, R.style.BtgAlertDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
            builder.setMessage(R.string.btg_logout_confirm);
            // This dialog has only confirm and cancel buttons; the listeners take this manager.
            builder.setPositiveButton(R.string.btg_global_confirm, new ConfirmLogoutClickListener(this))
                    .setOnCancelListener(new ConfirmCancelListener(this))
                    .setNegativeButton(R.string.btg_global_cancel, new ConfirmNegativeClickListener(this))
                    .show().setCanceledOnTouchOutside(true);
            Intent intent = new Intent(currentActivity, BugtagsService.class);
            intent.putExtra("start_type", 4);
            currentActivity.startService(intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Sent whether or not the paused activity is currentActivity.
        Intent intent = new Intent(activity, BugtagsService.class);
        intent.putExtra("start_type", 2);
        activity.startService(intent);
    }

    public void registerReceiver(Application application) {
        // Stored for the step callbacks, which use it when no activity has been resumed.
        this.application = application;
        receiver = new ActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        // One receiver handles both actions named by SdkConfig.
        filter.addAction(SdkConfig.getPortalAction());
        filter.addAction(SdkConfig.getReportAction());
        application.registerReceiver(receiver, filter);
    }

    @Override
    public void onStepStart(PipelineStep step) {
        Logger.log(this, "onJobStart " + currentActivity);
        // The activity is preferred as the starting context; if neither an activity nor the
        // application is known, nothing is sent.
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, BugtagsService.class);
            intent.putExtra("start_type", 6);
            currentActivity.startService(intent);
        } else if (application != null) {
            Intent intent = new Intent(application, BugtagsService.class);
            intent.putExtra("start_type", 6);
            application.startService(intent);
        }
    }

    @Override
    public void onStepSucceeded(PipelineStep step) {
        Logger.log(this, "onJobDone " + currentActivity);
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, BugtagsService.class);
            // Success and failure both send start_type 7, so the service cannot tell them apart
            // from this extra.
            intent.putExtra("start_type", 7);
            currentActivity.startService(intent);
        } else if (application != null) {
            Intent intent = new Intent(application, BugtagsService.class);
            intent.putExtra("start_type", 7);
            application.startService(intent);
        }
    }

    @Override
    public void onStepFailed(PipelineStep step) {
        Logger.log(this, "onJobFailed " + currentActivity);
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, BugtagsService.class);
            intent.putExtra("start_type", 7);
            currentActivity.startService(intent);
        } else if (application != null) {
            Intent intent = new Intent(application, BugtagsService.class);
            intent.putExtra("start_type", 7);
            application.startService(intent);
        }
    }

    @Override
    public String getFilePath() {
        String path = null;
        if (currentActivity != null) {
            path = ScreenshotHelper.buildPath(FileUtil.getStorageDir());
            ScreenshotHelper.capture(currentActivity, path);
        }
        return path;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded first, so every later method here uses the newly resumed activity.
        currentActivity = activity;
        Intent intent = new Intent(activity, BugtagsService.class);
        intent.putExtra("start_type", 1);
        activity.startService(intent);
    }

}
