package us.melretix.biketicket.hoishow;

import android.os.Handler;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;

class RetryListener implements BaseActivity.RetryFragment.OnRetryListener {
    final OrderResponseHandler handler;

    RetryListener(OrderResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRetry() {
        handler.activity.showProgressFragment(handler.activity.getString(R.string.loading_data));
        new Handler().postDelayed(new RetryRunnable(this), 500L);
    }
}
