/*
 * Runs the delayed retry scheduled by RetryListener, using whichever handler that listener holds.
 */
package us.melretix.biketicket.hoishow;

class RetryRunnable implements Runnable {
    final RetryListener listener;

    RetryRunnable(RetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.orderHandler != null) {
            listener.orderHandler.activity.removeProgressFragment();
            listener.orderHandler.activity.loadOrderData(listener.orderHandler.orderId);
            return;
        }
        // The dialog opened by onRetry is dismissed first because loadData opens a new progress
        // dialog.
        listener.handler.activity.dismissProgressDialog();
        listener.handler.activity.loadData(listener.handler.hoishowId);
    }
}
