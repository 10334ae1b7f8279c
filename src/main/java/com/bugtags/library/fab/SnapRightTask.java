package com.bugtags.library.fab;

// Springs the button to the right edge, then keeps its place.
class SnapRightTask extends SnapLeftTask {

    SnapRightTask(FloatingButton fb, long total, long step, int distance) {
        super(fb, total, step, distance);
    }

    @Override
    int positionAt(long ticks) {
        return fb.maxX - (int) fb.computeDecay(ticks, distance);
    }

    @Override
    int expandDir() {
        return 1;
    }
}
