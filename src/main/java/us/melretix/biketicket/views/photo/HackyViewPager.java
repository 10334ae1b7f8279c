/*
 * Wraps ViewPager so that an IllegalArgumentException thrown while it decides whether to intercept
 * a touch is caught and its stack trace printed. In that case the pager returns false and leaves
 * the event to its children.
 */
package us.melretix.biketicket.views.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // swallow the exception and don't intercept this event
            e.printStackTrace();
        }
        return result;
    }
}
