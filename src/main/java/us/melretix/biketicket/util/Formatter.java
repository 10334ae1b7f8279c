/*
 * Gives the formatting helpers inherited from utils.Formatter further names. Each method delegates
 * to one base method, and several pairs, such as getCountSeats and seatCount or formatSeatInfo and
 * formatSeatNames, call the same one. The two methods with their own logic are the weekday
 * formatting and the countdown.
 */
package us.melretix.biketicket.util;

import android.app.Activity;
import android.content.res.Resources;

import com.amap.api.maps2d.model.LatLng;

import java.text.ParseException;

/** The main version's names for utils.Formatter. */
public class Formatter extends us.melretix.biketicket.utils.Formatter {

    public static AspectRatio get(Activity activity) {
        return getAspectRatio(activity);
    }

    public static int formatDateToInt(long date) {
        return toDateInt(date);
    }

    public static String formatToString(long date, String pattern) {
        return formatWithPattern(date, pattern);
    }

    public static String getDistance(LatLng start, LatLng end) {
        return formatDistance(start, end);
    }

    public static int getCountSeats(String seats) {
        return countSeats(seats);
    }

    public static int seatCount(String seats) {
        return countSeats(seats);
    }

    public static String formatSeatInfo(String seats) {
        return formatSeats(seats);
    }

    public static String formatSeatNames(String seats) {
        return formatSeats(seats);
    }

    public static int getTimeOutMins(long timestamp) {
        return minutesUntil(timestamp);
    }

    public static int remainingMinutes(long timestamp) {
        return minutesUntil(timestamp);
    }

    public static String formatShortDateTime(long date) {
        return formatMonthDayTime(date);
    }

    public static String formatShowTime(long date) {
        return formatMonthDayTime(date);
    }

    public static CharSequence formatWeekDay(Resources resources, long date) {
        try {
            // Formats the date, then parses that text back to add its weekday; if the text cannot
            // be parsed, the plain formatted date is returned.
            return formatDateWithWeekday(resources, formatDate(date));
        } catch (ParseException e) {
            return formatDate(date);
        }
    }

    public static String formatCountdownTime(long millis) {
        // Minutes are whole minutes and seconds the rest. For example, 125000 ms gives 125000 /
        // 60000 = 2 and 125 % 60 = 5, so "02分05秒". Minutes are not capped, so 3600000 ms shows 60
        // minutes.
        return String.format("%02d分%02d秒", millis / 60000, millis / 1000 % 60);
    }
}
