/*
 * Tracks the last visible row as the history list scrolls. Once scrolling comes to rest on the
 * last loaded row, it asks BalanceDetailActivity for the next page with fetchHistory(false).
 */
package us.melretix.biketicket.ui.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Loads the next page of the history when the list stops at its last item. */
class ScrollListener extends RecyclerView.OnScrollListener {

    final BalanceDetailActivity activity;
    /**
     * Updated on every scroll step; it stays 0 until the first scroll.
     */
    int lastVisibleItem;

    ScrollListener(BalanceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // With loadedCount 20, a load starts only when row 19 is the last visible row at rest.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == activity.loadedCount) {
            activity.fetchHistory(false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast requires the list to use a LinearLayoutManager.
        lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }
}
