/*
 * Hands a swipe-down on the balance history to BalanceDetailActivity.fetchHistory with true, where
 * the scroll listener's next-page load passes false.
 */
package us.melretix.biketicket.ui.wallet;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final BalanceDetailActivity activity;

    RefreshListener(BalanceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.fetchHistory(true);
    }
}
