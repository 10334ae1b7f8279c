/*
 * Opens the SDK's own private SharedPreferences file. getEditor returns a new editor on each call,
 * and its changes take effect only after commit or apply.
 */
package com.bugtags.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.bugtags.library", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
