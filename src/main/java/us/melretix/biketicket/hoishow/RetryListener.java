package us.melretix.biketicket.hoishow;

import android.os.Handler;

import us.melretix.biketicket.common.BaseActivity;

class RetryListener implements BaseActivity.RetryFragment.OnRetryListener {
    final PreOrderResponseHandler handler;

    RetryListener(PreOrderResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRetry() {
        handler.activity.showProgressDialog("正在努力加载");
        new Handler().postDelayed(new RetryRunnable(this), 200);
    }
}
