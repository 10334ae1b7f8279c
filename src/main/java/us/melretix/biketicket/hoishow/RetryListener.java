/*
 * Retry callback for one of two handler kinds, set by the constructor: exactly one of handler and
 * orderHandler is non-null.
 */
package us.melretix.biketicket.hoishow;

import android.os.Handler;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;

class RetryListener implements BaseActivity.RetryFragment.OnRetryListener {
    final PreOrderResponseHandler handler;
    final OrderResponseHandler orderHandler;

    RetryListener(PreOrderResponseHandler handler) {
        this.handler = handler;
        this.orderHandler = null;
    }

    RetryListener(OrderResponseHandler handler) {
        this.handler = null;
        this.orderHandler = handler;
    }

    @Override
    public void onRetry() {
        // Each mode shows its own loading indicator and then, after a short delay (500 ms here,
        // 200 ms below), lets RetryRunnable repeat the request.
        if (orderHandler != null) {
            orderHandler.activity.showProgressFragment(orderHandler.activity.getString(R.string.loading_data));
            new Handler().postDelayed(new RetryRunnable(this), 500L);
            return;
        }
        handler.activity.showProgressDialog("正在努力加载");
        new Handler().postDelayed(new RetryRunnable(this), 200);
    }
}
