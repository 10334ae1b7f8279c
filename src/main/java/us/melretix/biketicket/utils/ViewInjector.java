/*
 * Adds the name dpToPx for the inherited dip2px rounding conversion.
 */
package us.melretix.biketicket.utils;

import android.content.Context;

import us.melretix.biketicket.util.ViewUtils;

public class ViewInjector extends ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
