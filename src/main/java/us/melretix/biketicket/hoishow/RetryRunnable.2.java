package us.melretix.biketicket.hoishow;

class RetryRunnable implements Runnable {
    final RetryListener retryListener;

    RetryRunnable(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void run() {
        retryListener.handler.activity.removeProgressFragment();
        retryListener.handler.activity.loadOrderData(retryListener.handler.orderId);
    }
}
