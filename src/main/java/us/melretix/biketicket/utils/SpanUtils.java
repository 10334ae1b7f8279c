/*
 * Colors a range of text.
 */
package us.melretix.biketicket.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class SpanUtils {

    /** The text with [start, end) in the given color. */
    public static SpannableString colorize(CharSequence text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays uncolored; start and end
        // must lie within the text, or setSpan throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
