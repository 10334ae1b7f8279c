/*
 * Shows cinemas in a RecyclerView with sticky headers, in one of two modes set by the fragment
 * arguments: every cinema in a city, or the cinemas for one film. onCreate reads the arguments and
 * registers on the EventBus. onCreateView injects the views, starts a fetch for the current mode
 * and builds the adapter. Each successful fetch parses the JSON into cinemaList with Gson and
 * hands it to updateCinema, which refreshes the adapter or shows an empty-state view. City events,
 * swipe-to-refresh and a flag on the local user checked in onResume trigger new fetches, and
 * tapping an item opens a schedule screen chosen by mode.
 */
package us.melretix.biketicket.film;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;

import us.melretix.biketicket.R;
import us.melretix.biketicket.adapter.CinemaAdapter;
import us.melretix.biketicket.api.CinemaAPI;
import us.melretix.biketicket.api.FilmAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CinemaListFragment extends BaseFragment implements CinemaAdapter.OnItemClickListener {
    private static final String LogTag = CinemaListFragment.class.getSimpleName();

    /**
     * Latest parsed response, replaced as a whole on each successful fetch; the adapter is first
     * built around this initial empty instance.
     */
    Cinema cinemaList = new Cinema();
    @ViewInject(R.id.swipe_refresh_widget)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.cinemas_recycler_view)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.location)
    private ImageButton map;

    private CinemaAdapter mAdapter;
    private StickyRecyclerHeadersDecoration mHeadersDecoration;
    private String city_id;
    private String film_name;
    private String film_id;
    private int duration;
    /**
     * True only when created through the single-argument newInstance; selects city mode over film
     * mode everywhere below.
     */
    boolean all;
    /**
     * Set by swipe-to-refresh so showCinemaByFilmID skips the full-screen progress overlay; both
     * film callbacks clear it.
     */
    boolean loading = false;

    /**
     * Called from onCreateView after the first fetch has started; until mAdapter is set,
     * updateCinema ignores responses.
     */
    private void initRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter = new CinemaAdapter(getActivity(), mLocalUser, cinemaList, all);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Removing the old decoration before adding a new one keeps repeated calls from stacking
        // two sets of sticky headers.
        if (mHeadersDecoration != null) {
            mRecyclerView.removeItemDecoration(mHeadersDecoration);
        }
        mHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mHeadersDecoration);
    }

    /**
     * City mode: stores "all" as true, so onCreate picks showCinemaByCityID and city navigation.
     */
    public static CinemaListFragment newInstance(String city_id) {
        CinemaListFragment f = new CinemaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("city_id", city_id);
        bundle.putBoolean("all", true);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Film mode: "all" is not stored, so getBoolean in onCreate yields false.
     */
    public static CinemaListFragment newInstance(String city_id, String film_id, String film_name, int duration) {
        CinemaListFragment f = new CinemaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("city_id", city_id);
        bundle.putString("film_name", film_name);
        bundle.putString("film_id", film_id);
        bundle.putInt("duration", duration);
        f.setArguments(bundle);
        return f;
    }

    final void showCinemaByCityID() {
        showProgressFragment(R.id.layout_root);
        CinemaAPI.cinemasByCityID(mLocalUser.getApiToken(),
                city_id, new RestResponseHandler((BaseActivity) getActivity()) {
                    @Override
                    public void onFailure(int statusCode, String response, Throwable e) {
                        removeProgressFragment();
                        // A zero status code skips the server error toast; the short toast or
                        // retry view below still appears.
                        if (statusCode != 0) {
                            showErrorToast(response);
                        }
                        refreshLayout.setRefreshing(false);
                        // If cinemas are already on screen they stay, with only a toast; with
                        // nothing loaded, the retry view takes the layout root.
                        if (cinemaList.cinemas != null && cinemaList.cinemas.size() > 0) {
                            showShortToast("网络请求失败，请重试！");
                        } else {
                            showRetryFragment(R.id.layout_root, new BaseActivity.RetryFragment.OnRetryListener() {
                                @Override
                                public void onRetry() {
                                    showProgressFragment(R.id.layout_root);
                                    // Retry shows progress for 500 ms, removes it, then refetches,
                                    // which shows its own progress overlay again.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeProgressFragment();
                                            showCinemaByCityID();
                                        }
                                    }, 500);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        removeProgressFragment();
                        // The new object replaces the old one even if cinemas is null;
                        // updateCinema then leaves the adapter unchanged.
                        cinemaList = new Gson().fromJson(response, new TypeToken<Cinema>() {
                        }.getType());
                        updateCinema();
                        // Only clears the spinner when a swipe started it, so a first load doesn't
                        // touch the refresh state.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Unlike the city fetch, a failure here always replaces the content with the retry view, even
     * when cinemas are already shown.
     */
    final void showCinemaByFilmID() {
        if (!loading) {
            showProgressFragment(R.id.layout_root);
        }
        FilmAPI.cinemasByFilmID(film_id, city_id, "", mLocalUser.get().api_token,
                new RestResponseHandler((BaseActivity) getActivity()) {
                    @Override
                    public void onFailure(int statusCode, String response, Throwable e) {
                        removeProgressFragment();
                        loading = false;
                        if (statusCode != 0) {
                            showErrorToast(response);
                        }
                        showRetryFragment(R.id.layout_root, new BaseActivity.RetryFragment.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                showProgressFragment(R.id.layout_root);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeProgressFragment();
                                        showCinemaByFilmID();
                                    }
                                }, 500);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        removeProgressFragment();
                        loading = false;
                        cinemaList = new Gson().fromJson(response, new TypeToken<Cinema>() {
                        }.getType());
                        updateCinema();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * With 3 cinemas the adapter updates and any no-data view is removed; with 0 the adapter is
     * still updated, clearing the old rows, before the no-data view appears; with a null list
     * nothing changes.
     */
    final void updateCinema() {
        if (cinemaList != null && mAdapter != null) {
            if (cinemaList.cinemas != null && cinemaList.cinemas.size() > 0) {
                removeNoDataFragment();
                mAdapter.update(cinemaList);
            } else if (cinemaList.cinemas != null && cinemaList.cinemas.size() == 0) {
                mAdapter.update(cinemaList);
                showNoDataFragment(R.id.layout_root, "暂时没有影院数据");
            }
        }
    }

    public void goToCinemaSchedule(Cinema cinema) {
        Intent intent = new Intent(getActivity(), CinemaScheduleActivity.class);
        intent.putExtra("cinema", cinema);
        startActivity(intent);
    }

    /**
     * Passes the film details taken from the arguments along with the tapped cinema, so the
     * schedule screen can show that film at that cinema.
     */
    public void goToFilmSchedule(Cinema cinema) {
        Intent intent = new Intent(getActivity(), FilmScheduleActivity.class);
        intent.putExtra("film_id", film_id);
        intent.putExtra("film_name", film_name);
        intent.putExtra("duration", duration);
        intent.putExtra("cinema", cinema);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Assumes arguments exist, so the fragment must be created through one of the newInstance
        // methods.
        film_name = bundle.getString("film_name");
        city_id = bundle.getString("city_id");
        film_id = bundle.getString("film_id");
        // Is 0 in city mode, where no duration is stored.
        duration = bundle.getInt("duration");
        all = bundle.getBoolean("all");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cimema_list, container, false);
        ViewUtils.inject(this, view);
        // Film mode hides the map button and disables the swipe gesture, so a pull-to-refresh can
        // only start in city mode.
        if (all) {
            showCinemaByCityID();
        } else {
            showCinemaByFilmID();
            map.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
        }
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CinemaMapActivity.class));
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the fetch so showCinemaByFilmID, if reached, keeps the swipe spinner
                // instead of the progress overlay.
                loading = true;
                refreshLayout.setRefreshing(true);
                if (all) {
                    showCinemaByCityID();
                } else {
                    showCinemaByFilmID();
                }
            }
        });
        initRecyclerView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers CityEvent to this method by its onEvent name; the new city id then holds
     * for later refreshes and retries too.
     */
    public void onEvent(CityEvent event) {
        BikeLog.d(LogTag, "on event city");
        city_id = event.id;
        if (all) {
            showCinemaByCityID();
        } else {
            showCinemaByFilmID();
        }
    }

    @Override
    public void onItemClick(View view, int position, Cinema data) {
        // City mode opens the cinema's full schedule; film mode opens the schedule for the
        // selected film only.
        if (all) goToCinemaSchedule(data);
        else goToFilmSchedule(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: it triggers one refetch and is then cleared, so later resumes don't
        // reload; film mode ignores it.
        if (all && mLocalUser.getRefreshCinema()) {
            showCinemaByCityID();
            mLocalUser.setRefreshCinema(false);
        }
    }
}
