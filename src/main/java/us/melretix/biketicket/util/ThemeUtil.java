package us.melretix.biketicket.util;

import android.app.Activity;

/** Injects the @ViewId fields of an activity. */
public class ThemeUtil {

    public static void inject(Activity activity) {
        ViewUtils.inject(activity);
    }

    public static void apply(Activity activity) {
        ViewUtils.inject(activity);
    }
}
