package com.bugtags.library.fab;

/**
 * Runnable that shows the floating button's publish menu when it runs.
 */
class PublishMenuTask implements Runnable {
    final FloatingButton fb;

    PublishMenuTask(FloatingButton fb) {
        this.fb = fb;
    }

    @Override
    public void run() {
        fb.showPublishMenu();
    }
}
