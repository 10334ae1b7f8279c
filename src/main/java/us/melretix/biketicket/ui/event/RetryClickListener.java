/*
 * Reloads the whole event list through the activity's loadEvents when the retry view is tapped.
 */
package us.melretix.biketicket.ui.event;

import us.melretix.biketicket.common.BaseActivity;

class RetryClickListener implements BaseActivity.RetryFragment.OnRetryListener {
    final EventListActivity activity;

    RetryClickListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadEvents();
    }
}
