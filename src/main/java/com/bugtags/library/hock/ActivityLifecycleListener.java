/*
 * The same two events as ActivityHook, named onActivityResume and onActivityPause.
 */
package com.bugtags.library.hock;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);
}
