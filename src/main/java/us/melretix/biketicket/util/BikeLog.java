/*
 * Thin wrappers around android.util.Log that write only when BuildConfig.DEBUG is true, so these
 * verbose, debug and error messages are dropped from release builds.
 */
package us.melretix.biketicket.util;

import android.util.Log;

import us.melretix.biketicket.BuildConfig;

public final class BikeLog {

    public static void v(String tag, String message) {
        if (BuildConfig.DEBUG)
            Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (BuildConfig.DEBUG)
            Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        if (BuildConfig.DEBUG)
            Log.e(tag, message, tr);
    }
}
