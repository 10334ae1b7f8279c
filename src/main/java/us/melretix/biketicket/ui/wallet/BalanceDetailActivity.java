/*
 * Shows the user's balance history as a paged list with pull-to-refresh. page and history are
 * package-private so the refresh listener, adapter, scroll listener and callback helpers can share
 * them with this activity. fetchHistory(true) restarts at page 1 and drops the loaded history.
 * fetchHistory(false) requests whatever page is currently set, leaving page and history as they
 * are.
 */
package us.melretix.biketicket.ui.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.model.BalanceHistory;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class BalanceDetailActivity extends BaseActivity {

    @ViewInject(id = R.id.ride_history_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.balance_history_list)
    RecyclerView historyList;
    BalanceHistory history;
    RecyclerView.Adapter adapter;
    int loadedCount;
    /**
     * Pages are one-based, and a refresh resets to this value.
     */
    int page = 1;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_history_detail);

        initToolBar();
        ViewInjector.inject(this);

        loadDetails();
    }

    private void loadDetails() {
        mToolBarHelper.setTitleViewText("明细");
        initRefresh();
        initList();

        // The first load goes through the refresh path, so the swipe spinner shows as well as the
        // progress fragment.
        fetchHistory(true);
        showProgressFragment("获取明细中");
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    private void initList() {
        // Tells RecyclerView that adapter changes do not alter its own size, letting it skip
        // relayout.
        historyList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        historyList.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(this);
        historyList.setAdapter(adapter);
        historyList.addOnScrollListener(new ScrollListener(this));
    }

    void fetchHistory(boolean refresh) {
        if (refresh) {
            page = 1;
            history = null;
            refreshLayout.setRefreshing(true);
        }
        // The refresh flag is passed to HistoryCallback, which receives both this activity and
        // mActivity.
        WalletAPI.balanceHistories(mLocalUser.get().api_token, page, new HistoryCallback(this, mActivity, refresh));
    }
}
