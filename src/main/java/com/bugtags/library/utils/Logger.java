package com.bugtags.library.utils;

import android.util.Log;

import com.bugtags.library.issue.log.BtgLogCollector;

// The SDK's log: logcat under the tag "Bugtags", and the btg_log of each issue.
public class Logger {

    public static void log(Object tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void debug(Object tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    private static void write(int priority, Object tag, String message) {
        String line = (tag instanceof String ? (String) tag : tag.getClass().getSimpleName()) + ": " + message;
        Log.println(priority, "Bugtags", line);
        BtgLogCollector.append(line);
    }
}
