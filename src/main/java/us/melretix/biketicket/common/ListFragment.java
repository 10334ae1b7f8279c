/*
 * Film list page for one of two kinds, "playing" or "coming", chosen through the fragment's
 * arguments. The list itself is fed by EventBus events. On start it registers sticky, so it
 * receives the last posted FilmEvent or ErrorEvent even if that event arrived before it
 * registered, and it unregisters in onDetach. A FilmEvent fills the adapter from the matching list
 * or shows a no-data overlay with a hint. An ErrorEvent shows a toast if rows are already on
 * screen, and otherwise a retry overlay whose retry posts a RetryEvent. A pull-to-refresh only
 * posts a RefreshEvent and waits for those events to stop the spinner.
 */
package us.melretix.biketicket.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import us.melretix.biketicket.R;
import us.melretix.biketicket.RefreshEvent;
import us.melretix.biketicket.adapter.FilmAdapter;
import us.melretix.biketicket.film.ErrorEvent;
import us.melretix.biketicket.film.FilmEvent;
import us.melretix.biketicket.film.RetryEvent;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class ListFragment extends BaseFragment {

    private static final String LogTag = ListFragment.class.getSimpleName();

    @ViewInject(R.id.recyclerView_film_list)
    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Stays "" when the fragment has no arguments; then onEvent(FilmEvent) matches neither branch
     * and leaves the list unchanged.
     */
    private String type = "";

    private FilmAdapter mAdapter = null;

    /**
     * Factory methods put the kind under the "type" key, which onCreate reads back.
     */
    public static Fragment buildComing() {
        ListFragment fragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "coming");
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment buildPlaying() {
        ListFragment fragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "playing");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_film_list, container, false);
        ViewUtils.inject(this, view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // A case-insensitive match on "playing" passes false as the adapter's boolean flag; every
        // other type passes true.
        if (type.equalsIgnoreCase("playing")) {
            mAdapter = new FilmAdapter(new ArrayList<>(), getActivity(), false, R.layout.item_film);
        } else {
            mAdapter = new FilmAdapter(new ArrayList<>(), getActivity(), true, R.layout.item_film);
        }
        recyclerView.setAdapter(mAdapter);

        // The listener fetches no data itself; the RefreshEvent is handled elsewhere, and the
        // spinner stops only in onEvent(ErrorEvent) or onEvent(FilmEvent).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {

        // Pairs with the registration in onStart, so the fragment receives no events after it
        // leaves its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus delivers events to public methods named onEvent by matching the parameter type. The
     * spinner is stopped before the isAdded check, so it stops even when the fragment is no longer
     * attached.
     */
    public void onEvent(ErrorEvent event) {
        refreshLayout.setRefreshing(false);

        if (this.isAdded()) {
            // If rows are already shown, a failed refresh keeps them and only shows a toast; the
            // retry overlay appears only when there is nothing to show.
            if (mAdapter.dataset != null && mAdapter.dataset.size() > 0) {
                //有数据的情况下
                showShortToast(getString(R.string.refresh_error));
            } else {
                showRetryFragment(R.id.layout_fragment, new BaseActivity.RetryFragment.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showProgressFragment(R.id.layout_fragment);
                        // The progress overlay stays up for 500 ms before it is removed and the
                        // RetryEvent is posted; the answer to that event comes back as a later
                        // FilmEvent or ErrorEvent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                removeProgressFragment();

                                EventBus.getDefault().post(new RetryEvent());

                            }
                        }, 500);
                    }
                });
            }

        }
    }

    /**
     * The progress overlay is shown at the start and removed at the end of this same call.
     */
    public void onEvent(FilmEvent event) {
        showProgressFragment(R.id.layout_fragment);

        if (type.equalsIgnoreCase("playing")) {
            // An empty list clears the current rows and shows the no-data overlay with a hint. A
            // non-empty one replaces the adapter's dataset reference with the event's list, so the
            // adapter and the event share the same list object.
            if (event.hot.size() == 0) {
                mAdapter.dataset.clear();
                mAdapter.notifyDataSetChanged();
                showNoDataFragment(R.id.layout_fragment,"没有正在热映的影片");
            } else {
                removeNoDataFragment();
                mAdapter.dataset = event.hot;
                mAdapter.notifyDataSetChanged();
            }
        } else if (type.equalsIgnoreCase("coming")) {
            if (event.coming.size() == 0) {
                mAdapter.dataset.clear();
                mAdapter.notifyDataSetChanged();
                showNoDataFragment(R.id.layout_fragment,"没有即将上映的影片");
            } else {
                removeNoDataFragment();
                mAdapter.dataset = event.coming;
                mAdapter.notifyDataSetChanged();
            }
        }

        // The adapter is set again only while the fragment is added, because recyclerView is
        // injected in onCreateView.
        if (this.isAdded()) {
            recyclerView.setAdapter(mAdapter);
        }
        removeProgressFragment();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times during the fragment's life, and the isRegistered check keeps
        // a second registration from happening.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }
}
