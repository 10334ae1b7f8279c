/*
 * Shows the shows for one keyword and the current city in a RecyclerView, loaded from the API and
 * reloaded on a swipe or a city change event. getInStance stores the keyword in the arguments, and
 * onCreateView reads it back with the city id and starts the first load. The loading flag lets
 * only one request run at a time; calls made while one is running are dropped. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, so it receives city events for
 * its whole lifetime.
 */
package us.melretix.biketicket.hoishow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.adapter.HoishowAdapter;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.film.CityEvent;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class HoishowListFragment extends BaseFragment {
    private static final String LogTag = HoishowListFragment.class.getSimpleName();
    HoishowAdapter mAdapter;
    /**
     * Holds the last successful result. On failure its size decides between showing a toast and
     * showing the retry screen.
     */
    List<Hoishow> list = new ArrayList();
    /**
     * Set while a request is in flight. loadData ignores every call until a callback clears it.
     */
    boolean loading = false;
    String mKeyWord = "";
    String mCityId = "";
    private LayoutManager mLayoutManager;
    @ViewInject(R.id.recycler)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipe_container)
    SwipeRefreshLayout refreshLayout;

    public static Fragment getInStance(String keyword) {
        HoishowListFragment fragment = new HoishowListFragment();
        Bundle args = new Bundle();
        // Read back in onCreateView under the same key, with "" as the default.
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * isRefresh picks the indicator: the swipe spinner or a progress screen in R.id.fragment. The
     * callbacks undo the same choice.
     */
    final void loadData(String city, String keyword, boolean isRefresh) {
        if (!this.loading) {
            this.loading = true;
            if (isRefresh) {
                this.refreshLayout.setRefreshing(true);
            } else {
                this.showProgressFragment(R.id.fragment);
            }
            HoishowAPI.hoishowList(city, keyword, new RestResponseHandler() {
                public void onSuccess(int statusCode, String responseString) {
                    // Cleared before the city check so the reload below is not blocked by its own
                    // guard.
                    loading = false;
                    // Example: a request for city A is running when a CityEvent sets mCityId to B.
                    // That event's loadData is dropped because loading is true. When A's response
                    // arrives it does not match B, so it is thrown away and B is requested
                    // instead.
                    if (!city.equals(mCityId)) {
                        loadData(mCityId, mKeyWord, isRefresh);
                        return;
                    }
                    Gson gson = new Gson();
                    List list = gson.fromJson(responseString, new TypeToken<List<Hoishow>>() {
                    }.getType());
                    HoishowListFragment.this.list = list;
                    mAdapter.resetData(list);
                    recyclerView.setAdapter(mAdapter);
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        removeProgressFragment();
                    }
                }

                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    removeProgressFragment();
                    loading = false;
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                    // When data is already on screen, a failure only shows a toast and keeps the
                    // old list. With no data, the retry screen is shown.
                    if (list.size() > 0) {
                        showShortToast("网络请求失败，请重试！");
                    } else {
                        mAdapter.resetData(list);
                        showRetryFragment(R.id.fragment, new BaseActivity.RetryFragment.OnRetryListener() {
                            public void onRetry() {
                                // Retries with the current city and keyword, not the ones the
                                // failed request used.
                                loadData(mCityId, mKeyWord, loading);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ht_hoishow_list_fragment, container, false);
        ViewUtils.inject(this, view);
        this.mLayoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.mLayoutManager);
        this.mAdapter = new HoishowAdapter(this.list, this.getActivity());
        this.recyclerView.setAdapter(this.mAdapter);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadData(mCityId, mKeyWord, true);
            }
        });
        Bundle bundle = this.getArguments();
        // Throws if the fragment was created without arguments. getInStance always sets them.
        this.mKeyWord = bundle.getString("keyword", "");
        this.mCityId = getCityID();
        // loading is false whenever loadData gets past its guard, so loads started here, on retry
        // and on city events always use the progress screen, never the swipe spinner.
        this.loadData(this.mCityId, this.mKeyWord, this.loading);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers CityEvent posts to this method by its onEvent name.
     */
    public void onEvent(CityEvent event) {
        mCityId = event.id;
        this.loadData(mCityId, mKeyWord, this.loading);

    }
}
