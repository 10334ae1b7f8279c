/*
 * Stores the current advertisement and its display state in the private "_adv" preference file.
 * Each getInstance() builds a new wrapper over that same file, so all instances share one stored
 * state. save writes the ad fields. update records a display according to the stored type: type 0
 * is marked as shown once, type 1 has today's day of month stored, and type 2 stores nothing.
 * isShowedOnce, isEveryDayOnce and isOver read those marks back.
 */
package us.melretix.biketicket.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.model.Advertisement;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.Formatter;

public class LocalAdv {

    private final String LogTag = LocalAdv.class.getSimpleName();
    private SharedPreferences preferences;

    public LocalAdv(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("_adv", Context.MODE_PRIVATE);
        }
    }

    public static LocalAdv getInstance() {
        return new LocalAdv(BikeApplication.getContext());
    }

    public void clear() {

        preferences.edit().clear().apply();
    }

    public int getID() {
        return preferences.getInt("id", 0);
    }

    public String getName() {
        return preferences.getString("name", "");
    }

    public int getType() {
        return preferences.getInt("type", 0);
    }

    public String getUrl() {
        return preferences.getString("url", "");
    }

    public boolean isDownloaded() {
        return preferences.getBoolean("downloaded", false);
    }

    /**
     * True only when the stored "date" equals today's day of month. The default -1 never matches a
     * day from 1 to 31, so this is false until update() runs for a type-1 ad. A value stored on
     * the 5th also matches the 5th of a later month.
     */
    public boolean isEveryDayOnce() {
        BikeLog.d(LogTag, String.format("adv pre > %d , now > %d", preferences.getInt("date", -1), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        return !(preferences.getInt("date", -1) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Treats an ad as over once end_at is at or before the current time in milliseconds. With
     * nothing saved, end_at defaults to 0, so the ad counts as over.
     */
    public boolean isOver() {
        BikeLog.d(LogTag, String.format("adv end_at > %s,now at > %s", Formatter.formatDateTime(preferences.getLong("end_at", 0L)), Formatter.formatDateTime(System.currentTimeMillis())));
        return preferences.getLong("end_at", 0L) <= System.currentTimeMillis();
    }

    public boolean isShowedOnce() {
        return preferences.getBoolean("once", false);
    }

    /**
     * Writes the ad fields but leaves the "downloaded", "once" and "date" marks untouched, so the
     * marks of an earlier ad stay unless clear() runs first.
     */
    public void save(Advertisement advertisement) {
        preferences.edit()
                .putInt("id", advertisement.id)
                .putLong("start_at", advertisement.start_at)
                .putLong("end_at", advertisement.end_at)
                .putInt("type", advertisement.type)
                .putString("name", advertisement.name)
                .putString("url", advertisement.url).apply();
        BikeLog.d(LogTag, preferences.getAll().toString());
    }

    public void setDownloaded() {
        preferences.edit().putBoolean("downloaded", true).apply();
    }

    public void update() {
        switch (preferences.getInt("type", 0)) {
            case 0:
                preferences.edit().putBoolean("once", true).apply();
                BikeLog.d(LogTag, "adv 广告显示一次,完成");
                BikeLog.d(LogTag, "adv > " + preferences.getAll().toString());
                break;
            case 1:
                preferences.edit().putInt("date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).apply();
                BikeLog.d(LogTag, "adv 广告每天一次,完成");
                break;
            case 2:
                break;
        }
    }
}
