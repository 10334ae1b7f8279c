/*
 * The listener works on raw screen coordinates and keeps all gesture state on the FloatingButton.
 * DOWN stores the touch point, the offset from the touch to the window origin, and the time. MOVE
 * places the window at the touch point plus that offset, and UP either taps or snaps to an edge.
 * Dragging and snapping are skipped while the menu is expanded.
 */
package com.bugtags.library.fab;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

// Drags the button; a short touch that hardly moves is a tap.
class FabTouchListener implements View.OnTouchListener {
    /**
     * A tap stays under 10 px on both axes and lasts under 300 ms. For example, down at (100,200)
     * and up at (108,195) after 250 ms is a tap; a 12 px move or 320 ms is not.
     */
    private static final int TAP_SLOP = 10;
    private static final long TAP_TIME = 300;
    final FloatingButton fb;

    FabTouchListener(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) fb.actionLayout.getLayoutParams();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fb.dragStartX = x;
                fb.dragStartY = y;
                // With params.x at 40 and a touch at x 70, marginX is -30, so a move to x 90 puts
                // the window at 60.
                fb.marginX = params.x - x;
                fb.marginY = params.y - y;
                fb.lastTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!fb.isExpanded) {
                    fb.setPosition(x + fb.marginX, y + fb.marginY, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Measured from the down point, so a quick drag that comes back near its start
                // still counts as a tap.
                if (Math.abs(x - fb.dragStartX) < TAP_SLOP && Math.abs(y - fb.dragStartY) < TAP_SLOP
                        && System.currentTimeMillis() - fb.lastTime < TAP_TIME) {
                    fb.onFabClick();
                } else if (!fb.isExpanded) {
                    // Snaps from the window's current position.
                    fb.snapToNearestEdge(params.x, params.y, params);
                }
                break;
        }
        // Consuming DOWN keeps the later MOVE and UP events of the gesture coming here.
        return true;
    }
}
