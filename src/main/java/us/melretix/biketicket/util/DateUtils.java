/*
 * Whole-day counts between millisecond timestamps, and a check of whether a token holding a
 * timestamp has been reached.
 */
package us.melretix.biketicket.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Project : BikeTicket
 */
public class DateUtils {

    /**
     * Whole days from now until targetTime, truncated: a time 36 hours ahead gives 1, and any past
     * time gives -1.
     */
    public static long getTimeDifference(long targetTime) {
        targetTime -= System.currentTimeMillis();
        if (targetTime < 0) return -1;
        //a天
        return targetTime / (1000 * 60 * 60 * 24);
    }

    public static long getTimeDifference(long targetTime, long sourceTime) {
        sourceTime -= targetTime;
        if (sourceTime < 0) return -1;
        //a天
        return sourceTime / (1000 * 60 * 60 * 24);
    }

    /**
     * The token must parse as a long, or Long.valueOf throws NumberFormatException. The method
     * returns true once the current time reaches that value.
     */
    public static boolean isEffectiveApiToken(String api_token) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return calendar.getTimeInMillis() >= Long.valueOf(api_token);
    }
}
