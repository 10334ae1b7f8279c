package us.melretix.biketicket.ui.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.cp;
import android.support.v7.widget.dv;
import android.support.v7.widget.ef;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletApi;
import us.melretix.biketicket.model.BalanceHistory;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.utils.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class BalanceDetailActivity extends BaseActivity {

    @ViewInject(id = R.id.ride_history_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.balance_history_list)
    RecyclerView historyList;
    BalanceHistory history;
    dv adapter;
    int loadedCount;
    int page = 1;
    private ef layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_history_detail);

        setupToolbar();
        ViewInjector.inject(this);

        loadDetails();
    }

    private void loadDetails() {
        toolbar.setTitle("\u660e\u7ec6");
        initRefresh();
        initList();

        fetchHistory(true);
        showLoading("\u83b7\u53d6\u660e\u7ec6\u4e2d");
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    private void initList() {
        historyList.setHasFixedSize(true);
        layoutManager = new cp(this);
        historyList.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(this);
        historyList.setAdapter(adapter);
        historyList.a(new ScrollListener(this));
    }

    private void fetchHistory(boolean refresh) {
        if (refresh) {
            page = 1;
            history = null;
            refreshLayout.setRefreshing(true);
        }
        WalletApi.getBalanceHistory(session.getUser().api_token, page, new HistoryCallback(this, handler, refresh));
    }
}
