/*
 * Forwards to BikeLog: log and debug both write at debug level, and logError writes at error level
 * with the throwable.
 */
package us.melretix.biketicket.utils;

import us.melretix.biketicket.util.BikeLog;

public final class Logger {

    public static void log(String tag, String message) {
        BikeLog.d(tag, message);
    }

    public static void debug(String tag, String message) {
        BikeLog.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable tr) {
        BikeLog.e(tag, message, tr);
    }
}
