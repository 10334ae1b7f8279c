/*
 * Shows the signed-in user's ticket orders of one kind, film or hoishow, chosen by the "type"
 * argument, in a RecyclerView with pull-to-refresh and load-more paging. onCreateView injects the
 * views, builds the adapter and listeners in setupViews, then starts the first load.
 * Pull-to-refresh, scrolling to the last row, the retry screen and onResume all call back into the
 * same two loaders. The loaders share the loading flag and the page counter. A call made while a
 * request is in flight is ignored, and page only advances after a non-empty result.
 */
package us.melretix.biketicket.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.adapter.MyTicketsAdapter;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.OrderAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.common.OnRecyclerviewItemClickListener;
import us.melretix.biketicket.film.OrderPaymentActivity;
import us.melretix.biketicket.hoishow.HoishowOrderPaymentActivity;
import us.melretix.biketicket.model.HoishowOrder;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class MyTicketsFragment extends BaseFragment {
    private static final String LogTag = MyTicketsFragment.class.getSimpleName();
    @ViewInject(R.id.srl_refresh)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.rvMyTickets)
    RecyclerView ticketsRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set when a request starts and cleared in both success and failure callbacks. It guards both
     * loaders, so at most one request runs at a time, and calls made in the meantime are dropped,
     * not queued.
     */
    boolean loading = false;

    private User user;
    MyTicketsAdapter myTicketsAdapter;
    String orderType;
    /**
     * Next page to request, starting at 1. Page 1 replaces the lists and later pages append to
     * them, so resetting this to 1 before a load discards earlier pages on success.
     */
    int page = 1;
    /**
     * Adapter index of the last visible row, written in onScrolled and read when scrolling stops
     * to decide whether to load the next page.
     */
    int lastVisibleItem;

    List<Order> filmOrderList = new ArrayList<>();
    /**
     * The two hoishow lists hold the response's "orders" and "coming_orders" arrays, and they
     * always go to the adapter together.
     */
    List<HoishowOrder> hoishowAllOrderList = new ArrayList<>();
    List<HoishowOrder> hoishowComingOrderList = new ArrayList<>();

    /**
     * The type stored under "type" is read into orderType in onCreateView. Only "film" and
     * "hoishow" trigger loading, refresh or click handling, so any other value leaves the list
     * empty.
     */
    public static MyTicketsFragment getInstance(String type){
        MyTicketsFragment fragment = new MyTicketsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once; its api_token, and for hoishow its mobile, go with every request, so it
        // must be non-null before the first load.
        user = mLocalUser.get();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_tickets, container, false);
        ViewUtils.inject(this, view);
        setupViews();
        // Read after setupViews, which is fine because the listeners built there only read
        // orderType when they fire.
        orderType = getArguments().getString("type");
        if(TextUtils.equals(orderType,"film")){
            loadFilmOrders(false);
        }else if(TextUtils.equals(orderType,"hoishow")){
            loadHoishowOrders(false);
        }
        return view;
    }

    final void loadFilmOrders(final boolean isRefresh) {
        if (!loading) {
            loading = true;
            if (isRefresh) {
                page = 1;
                refreshLayout.setRefreshing(true);
            } else {
                // A first-page load, or any load while isCancellation reports true, shows the
                // progress overlay. Other later pages load with no overlay.
                if (page <= 1 || mLocalUser.isCancellation()) {
                    showProgressFragment(R.id.my_ticket_flt);
                }
            }
            OrderAPI.orders(user.api_token, page, new RestResponseHandler((BaseActivity) getActivity()) {
                @Override
                public void onSuccess(int statusCode, String response) {
                    loading = false;
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        if(page <= 1) {
                            removeProgressFragment();
                        }
                    }

                    // The body is a JSON array of orders.
                    List<Order> newData = new Gson().fromJson(response, new TypeToken<List<Order>>() {
                    }.getType());
                    // Page 1 replaces the list. On a later page, an empty or null result returns
                    // before the adapter update and before page++, so page stays put. For example,
                    // after pages 1 and 2 had data, page is 3; an empty page 3 leaves it at 3, and
                    // the next scroll to the bottom asks for page 3 again.
                    if (page <= 1) {
                        filmOrderList = newData;
                    } else {
                        if(newData == null || newData.size() == 0){
                            return;
                        }
                        filmOrderList.addAll(newData);
                    }
                    myTicketsAdapter.setFilmOrderData(filmOrderList);
                    // The no-data screen appears only when the whole list is empty; otherwise page
                    // advances, e.g. a first page of 10 orders makes page 2.
                    if(filmOrderList.size() <= 0){
                        showNoDataFragment(R.id.my_ticket_flt,"暂时没有电影票信息");
                    }else{
                        page++;
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    removeProgressFragment();
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                    loading = false;
                    // Status 0 is treated as a failure with no HTTP response. With orders already
                    // shown, only a toast appears; with an empty list, a retry screen replaces it.
                    // Any other status shows the response text as an error toast.
                    if (statusCode == 0) {
                        if (filmOrderList.size() > 0) {
                            showShortToast(getString(R.string.network_problem));
                        } else {
                            showRetryFragment(R.id.my_ticket_flt, new BaseActivity.RetryFragment.OnRetryListener() {
                                @Override
                                public void onRetry() {
                                    showProgressFragment(R.id.my_ticket_flt);
                                    // Retry shows progress, waits 500 ms, removes it and reloads
                                    // as a non-refresh load, which shows progress again while page
                                    // is still 1.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeProgressFragment();
                                            loadFilmOrders(false);
                                        }
                                    }, 500);
                                }
                            });
                        }
                    } else {
                        showErrorToast(responseString);
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadFilmOrders, except non-refresh loads show no progress overlay and failures
     * do not call removeProgressFragment.
     */
    final void loadHoishowOrders(final boolean isRefresh){
        if (!loading){
            loading = true;
            if(isRefresh){
                page = 1;
                refreshLayout.setRefreshing(true);
            }
            HoishowAPI.getHoishowOrders(user.api_token, user.mobile, page, new RestResponseHandler((BaseActivity) getActivity()) {
                @Override
                public void onSuccess(int statusCode, String response) {
                    loading = false;
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Unlike the film call, the body is one object whose orders and coming_orders
                    // lists are read.
                    HoishowOrder   hoishowOrders = new Gson().fromJson(response, HoishowOrder.class);
                    // Page 1 replaces both lists. On later pages, only an empty orders list stops
                    // the append; coming_orders is appended alongside.
                    if(page <= 1){
                        hoishowComingOrderList = hoishowOrders.coming_orders;
                        hoishowAllOrderList = hoishowOrders.orders;
                    }else {
                        if(hoishowOrders.orders == null || hoishowOrders.orders.size() == 0){
                            return;
                        }
                        hoishowComingOrderList.addAll(hoishowOrders.coming_orders);
                        hoishowAllOrderList.addAll(hoishowOrders.orders);
                    }
                    myTicketsAdapter.setHoishowOrderData(hoishowAllOrderList,hoishowComingOrderList);
                    // The no-data screen appears only when both lists are empty.
                    if(hoishowComingOrderList.size() <=0 && hoishowAllOrderList.size()<=0){
                        showNoDataFragment(R.id.my_ticket_flt,"暂时没有演出门票信息");
                    }else {
                        page++ ;
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    loading = false;
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (statusCode == 0) {
                        // Only the all-orders list decides between a toast and the retry screen.
                        if (hoishowAllOrderList.size() > 0) {
                            showShortToast(getString(R.string.network_problem));
                        } else {
                            showRetryFragment(R.id.my_ticket_flt, new BaseActivity.RetryFragment.OnRetryListener() {
                                @Override
                                public void onRetry() {
                                    showProgressFragment(R.id.my_ticket_flt);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeProgressFragment();
                                            loadHoishowOrders(false);
                                        }
                                    }, 500);
                                }
                            });
                        }
                    } else {
                        showErrorToast(responseString);
                    }
                }
            });
        }

    }

    private void setupViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        ticketsRecyclerView.setLayoutManager(layoutManager);
        ticketsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Branches on orderType at click time. PENDING orders open the payment screen, and every
        // other status opens the ticket detail screen.
        myTicketsAdapter = new MyTicketsAdapter(getActivity(), new OnRecyclerviewItemClickListener(){
            @Override
            public void OnItemClick(View view, int position) {
                if(TextUtils.equals(orderType,"film")) {
                    Order order = myTicketsAdapter.getFilmItem(position);
                    // For film, the payment screen gets out_id plus the isFromMyTickets flag,
                    // while the detail screen gets the id from getFilmItemId.
                    if(order.status.equals("PENDING")){
                        Intent filmOrderIntent = new Intent(getActivity(), OrderPaymentActivity.class);
                        filmOrderIntent.putExtra("id", order.out_id);
                        filmOrderIntent.putExtra("isFromMyTickets",true);
                        startActivity(filmOrderIntent);
                    }else {
                        Intent intent = new Intent(getActivity(), MyFilmTicketDetailActivity.class);
                        intent.putExtra("id", myTicketsAdapter.getFilmItemId(position));
                        startActivity(intent);
                    }
                }else if(TextUtils.equals(orderType,"hoishow")){
                    // For hoishow, both screens receive the item's outId under "order_id".
                    if(myTicketsAdapter.getItem(position).status.equals("PENDING")){
                        Intent HoishowOrderIntent = new Intent(getActivity(), HoishowOrderPaymentActivity.class);
                        HoishowOrderIntent.putExtra("order_id", myTicketsAdapter.getItem(position).outId);
                        startActivity(HoishowOrderIntent);
                    }else {
                        Intent intent = new Intent(getActivity(), MyHoishowTicketDetailActivity.class);
                        intent.putExtra("order_id", myTicketsAdapter.getItem(position).outId);
                        startActivity(intent);
                    }

                }
            }
        });
        ticketsRecyclerView.setAdapter(myTicketsAdapter);

        // The loader called with true resets page to 1 itself and drives the spinner off in both
        // callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(TextUtils.equals(orderType,"film")){
                    loadFilmOrders(true);
                }else if(TextUtils.equals(orderType,"hoishow")){
                    loadHoishowOrders(true);
                }
            }
        });
        ticketsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load the next page once scrolling stops with the last item visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == myTicketsAdapter.getItemCount()) {
                    // With 10 items, lastVisibleItem 9 matches because 9 + 1 == 10. Repeated idle
                    // events while a page loads are dropped by the loading flag.
                    if(TextUtils.equals(orderType,"film")) {
                        loadFilmOrders(false);
                    }else if(TextUtils.equals(orderType,"hoishow")){
                        loadHoishowOrders(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager is read back from the view and cast, which relies on
                // setupViews having installed a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) ticketsRecyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // When isCancellation reports true, page is reset and a non-refresh load runs, so a
        // successful page 1 replaces the lists. If a request is still pending, the loading flag
        // drops this call.
        if (mLocalUser.isCancellation()) {
            page = 1;
            if(TextUtils.equals(orderType,"film")) {
                loadFilmOrders(false);
            }else if(TextUtils.equals(orderType,"hoishow")){
                loadHoishowOrders(false);
            }
        }
    }
}
