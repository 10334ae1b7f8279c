/*
 * Turns raw touch events from an activity into click reports. A DOWN records the finger's raw
 * screen position, and the next UP at the same position counts as a click. The decor view tree is
 * then searched depth first for the leaf view under that point, and the result is handed to the
 * registered callback.
 */
package com.bugtags.library.biz;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ClickDetector {
    /**
     * Raw coordinates of the most recent ACTION_DOWN, kept until the following ACTION_UP compares
     * against them.
     */
    private float downX;
    private float downY;

    private ClickCallback listener;

    // Returns the first leaf view under the given point, searching children in order.
    private View findTouchedView(View view, float x, float y) {
        View touchedView = null;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The window-relative bounds of this view are tested against the point; a view that misses
        // stops the descent into its whole subtree.
        if (isPointInside(x, y, 
                          location[0], 
                          location[1],
                          view.getWidth(), 
                          view.getHeight())) {
            // A ViewGroup is never returned itself. If the point lies inside it but no child
            // claims it, the result is null rather than the group.
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                // Children are tried in index order and the first hit wins, so of two overlapping
                // siblings the lower index is chosen.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    touchedView = findTouchedView(child, x, y);
                    if (touchedView != null) {
                        break;
                    }
                }
            } else {
                touchedView = view;
            }
        }
        return touchedView;
    }

    private boolean isPointInside(float x, float y, int left, int top, int width, int height) {
        // Edges are inclusive: for left 0 and width 100, x of 0 and x of 100 both count as inside,
        // and only 100.5 falls outside.
        if (x < left || x > left + width || y < top || y > top + height) {
            return false;
        } else {
            return true;
        }
    }

    // A click is reported only when the finger is lifted exactly where it went down.
    public void dispatchTouch(Activity activity, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getRawX();
            float upY = event.getRawY();
            // Exact float equality, so a drift of even a fraction of a pixel between down and up
            // means no click is reported.
            if (downX == upX && downY == upY) {
                View decor = activity.getWindow().getDecorView();
                // May be null when no leaf view lies under the point; the callback still receives
                // that null.
                View view = findTouchedView(decor, upX, upY);
                if (listener != null) {
                    listener.onViewClicked(view);
                }
            }
        }
    }

    public void setClickListener(ClickCallback listener) {
        this.listener = listener;
    }

    public interface ClickCallback {
        void onViewClicked(View view);
    }
}
