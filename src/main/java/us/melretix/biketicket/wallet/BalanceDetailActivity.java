/*
 * Lists the user's balance history as a paged, endlessly scrolling list with pull-to-refresh.
 * loadDetails fetches one page with the user's token. A first-page call resets the page counter
 * and the data, while later calls append the next page's entries to the same BalanceHistory. The
 * adapter reads that history directly from the activity, so every change to mBalanceHistory is
 * followed by notifyDataSetChanged. A scroll listener tracks the last visible row and requests the
 * next page once scrolling stops on the final row while no request is running.
 */
package us.melretix.biketicket.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.BalanceHistory;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class BalanceDetailActivity extends BaseActivity {
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.details_recycler_view)
    RecyclerView mDetailsList;
    BalanceHistory mBalanceHistory;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Number of the next page to request. It starts at 1, goes back to 1 on refresh and grows by
     * one after each successful load.
     */
    int page = 1;
    /**
     * Adapter position of the last visible row. It is updated on every scroll and read when
     * scrolling stops.
     */
    int lastVisibleItem;
    /**
     * True while a request is out, which stops the scroll listener from starting a second load.
     */
    boolean loading;
    RecyclerView.Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        initToolBar();
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        mToolBarHelper.setTitleViewText("明细");
        initRefreshLayout();
        initRecyclerView();
        loadDetails(true);
        // This call is a first-page load, and only first-page callbacks remove this progress
        // fragment.
        showProgressFragment("获取明细中");
    }

    private void initRecyclerView() {
        mDetailsList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mDetailsList.setLayoutManager(mLayoutManager);

        adapter = new DetailAdapter(this);
        mDetailsList.setAdapter(adapter);
        mDetailsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 20 rows loaded, stopping with row 19 visible gives 19 + 1 ==
                // 20, so the next page is loaded. With an empty list, 0 + 1 never equals 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !loading) {
                    loadDetails(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)mDetailsList.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetails(true);
            }
        });
    }

    final void loadDetails(final boolean firstPage){
        if(firstPage) {
            page = 1;
            mBalanceHistory = null;
            // Nulling the data and notifying at once empties the list, so old pages are not shown
            // while the refresh runs.
            adapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(true);
        }
        loading = true;
        WalletAPI.balanceHistories(mLocalUser.get().api_token, page, new RestResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                BikeLog.d("dev.sample", String.format("status code > %d ,json > %s", statusCode, error.getMessage()));
                loading = false;

                if(firstPage) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    removeProgressFragment();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BikeLog.d("dev.sample", content);
                loading = false;
                if (firstPage) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    removeProgressFragment();
                }
                BalanceHistory balanceHistory  = new Gson().fromJson(content, BalanceHistory.class);
                // A first-page response, arriving after the reset to null, becomes the whole
                // history. Later pages append their entries to the existing list.
                if(mBalanceHistory == null){
                    mBalanceHistory = balanceHistory;
                }else{
                    mBalanceHistory.balance_histories.addAll(balanceHistory.balance_histories);
                }
                adapter.notifyDataSetChanged();
                // The page only advances on success, so a failed page is requested again the next
                // time the user scrolls to the end.
                page++;
            }
        });
    }

    /**
     * Holds the activity instead of its own list, so the count and the rows always reflect the
     * activity's current mBalanceHistory.
     */
    public static class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder>{
        final BalanceDetailActivity activity;
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public View mView;
            public TextView txtTime;
            public TextView txtDesc;
            public TextView txtBalance;

            final DetailAdapter adapter;

            public ViewHolder(DetailAdapter adapter ,View view) {
                super(view);
                this.adapter = adapter;
                mView = view;
                txtTime = (TextView)view.findViewById(R.id.txtTime);
                txtDesc = (TextView)view.findViewById(R.id.txtDesc);
                txtBalance = (TextView)view.findViewById(R.id.txtBalance);
            }
        }

        /**
         * One formatter per adapter is reused for every row's timestamp.
         */
        DateFormat df = new SimpleDateFormat("yyyy. MM. dd   HH:mm");
        public DetailAdapter(BalanceDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // Zero when no history has loaded or the response has no list, so onBindViewHolder is
            // never asked for a row of a null list.
            return activity.mBalanceHistory == null || activity.mBalanceHistory.balance_histories == null? 0 : activity.mBalanceHistory.balance_histories.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BalanceHistory.BalanceHistories details = activity.mBalanceHistory.balance_histories.get(position);
            holder.txtDesc.setText(details.title);
            // Amounts arrive as strings. One without a leading minus gets a plus sign and the
            // highlight color, while a negative one is shown as is in black. For example, "5"
            // shows as "+5" and "-5" stays "-5".
            holder.txtBalance.setText(details.amount.startsWith("-")? details.amount :"+" + details.amount);
            if(details.amount.startsWith("-")){
                holder.txtBalance.setTextColor(Color.parseColor("#000000"));
            }else{
                holder.txtBalance.setTextColor(Color.parseColor("#E41863"));
            }

            holder.txtTime.setText(df.format(new Date(details.created_at)));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_details_item, parent, false);
            return new ViewHolder(this, v);
        }
    }
}
