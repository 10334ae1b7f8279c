/*
 * Handles one page of the balance history returned by the server.
 */
package us.melretix.biketicket.ui.wallet;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.BalanceHistory;

/** A page of the balance history: the first one replaces the list, the next ones go after it. */
class HistoryCallback extends RestResponseHandler {

    final BalanceDetailActivity activity;
    /**
     * When refresh is true, the request came from a refresh or the first load. Only then are the
     * refresh spinner and progress page removed.
     */
    final boolean refresh;

    HistoryCallback(BalanceDetailActivity activity, BaseActivity context, boolean refresh) {
        super(context);
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        stopLoading();
        BalanceHistory page = new Gson().fromJson(response, BalanceHistory.class);
        // A page replaces the list only while history is null. A refresh must therefore clear
        // history before its request, or its page is appended.
        if (activity.history == null) {
            activity.history = page;
        } else {
            activity.history.balance_histories.addAll(page.balance_histories);
        }
        // loadedCount follows the list size, so a second 20-item page after the first gives 40.
        activity.loadedCount = activity.history.balance_histories.size();
        activity.adapter.notifyDataSetChanged();
        // The page number advances only on success, so a failed page is requested again next time.
        activity.page++;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        stopLoading();
    }

    private void stopLoading() {
        if (refresh) {
            activity.refreshLayout.setRefreshing(false);
            activity.removeProgressFragment();
        }
    }
}
