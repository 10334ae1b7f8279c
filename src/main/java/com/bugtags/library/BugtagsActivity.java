/*
 * The activity reads "type" from its intent. For a report it locks the orientation and puts the
 * button into publish mode. It then pushes the matching fragment into pushContainer and forwards
 * each confirm or cancel broadcast to the fragment on top. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.bugtags.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bugtags.library.activity.BaseActivity;
import com.bugtags.library.base.BaseFragment;
import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.fragment.LoginFragment;
import com.bugtags.library.fragment.ReportFragment;

// The report (type 100) and login (type 300) screens; the floating button's tick and cross confirm or cancel them.
public class BugtagsActivity extends BaseActivity {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the container holds no fragment is dropped.
            BaseFragment fragment = getTopFragment(R.id.pushContainer);
            if (fragment == null) {
                return;
            }
            // The filter admits only the confirm and cancel actions, so anything that is not
            // confirm is cancel.
            if (SdkConfig.getConfirmAction().equals(intent.getAction())) {
                fragment.onConfirm();
            } else {
                fragment.onCancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btg_activity);
        // Type 100 is the default, and any type other than 300 gets ReportFragment below.
        int type = getIntent().getIntExtra("type", 100);
        if (type == 100) {
            // "ori" defaults to portrait, and only an exact landscape value locks landscape.
            setRequestedOrientation(getIntent().getIntExtra("ori", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Start type 3 makes BugtagsService call enterPublishMode on the button.
            startFloatingButton(3);
        }
        // Fragments come back from the saved state on recreation, so a new one is pushed only on
        // first creation.
        if (savedInstanceState == null) {
            // All intent extras become the fragment's arguments, including file_path for
            // ReportFragment.
            pushFragment(type == 300 ? LoginFragment.class : ReportFragment.class, getIntent().getExtras(), R.id.pushContainer);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(SdkConfig.getConfirmAction());
        filter.addAction(SdkConfig.getCancelAction());
        registerReceiver(receiver, filter);
    }

    // the reset goes before the screen below resumes and shows the button again
    @Override
    protected void onPause() {
        // Only a real finish sends type 4 (reset); a pause for another screen keeps publish mode.
        if (isFinishing()) {
            startFloatingButton(4);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Each request is a startService carrying a start_type code that BugtagsService.onStartCommand
     * switches on.
     */
    private void startFloatingButton(int startType) {
        Intent intent = new Intent(this, BugtagsService.class);
        intent.putExtra("start_type", startType);
        startService(intent);
    }
}
