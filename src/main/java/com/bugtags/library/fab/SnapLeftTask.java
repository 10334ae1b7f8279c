/*
 * On each tick the timer sets x to minX plus computeDecay of the elapsed tick count and keeps y.
 * onFinish places the button at the final tick, clears isMoving, sets expandDir and saves the
 * position. SnapRightTask changes only positionAt and expandDir.
 */
package com.bugtags.library.fab;

import android.os.CountDownTimer;
import android.view.WindowManager;

// Springs the button to the left edge, then keeps its place.
class SnapLeftTask extends CountDownTimer {
    final FloatingButton fb;
    final int distance;
    private final long total;
    private final long step;

    SnapLeftTask(FloatingButton fb, long total, long step, int distance) {
        super(total, step);
        this.fb = fb;
        this.total = total;
        this.step = step;
        this.distance = distance;
    }

    int positionAt(long ticks) {
        return fb.minX + (int) fb.computeDecay(ticks, distance);
    }

    int expandDir() {
        // 0 marks the left edge; SnapRightTask returns 1.
        return 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) fb.actionLayout.getLayoutParams();
        // Elapsed ticks: with total 500 and step 50, 200 ms left gives (500-200)/50 = 6.
        fb.setPosition(positionAt((total - millisUntilFinished) / step), params.y, params);
    }

    @Override
    public void onFinish() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) fb.actionLayout.getLayoutParams();
        fb.isMoving = false;
        fb.expandDir = expandDir();
        // Uses the full count total/step, such as 10, because the last onTick may not fall at the
        // very end.
        fb.setPosition(positionAt(total / step), params.y, params);
        fb.savePosition();
    }
}
