/*
 * Two callbacks for an activity resuming and pausing.
 */
package com.bugtags.library.hock;

import android.app.Activity;

public interface ActivityHook {
    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
