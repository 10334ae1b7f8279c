/*
 * Loads events from the server and shows them in a vertical RecyclerView. onCreate builds the list
 * before the request starts. The result arrives through a callback that holds this activity and
 * can use the shared events list. collectEventIds passes the ids on to updateLocalEventsID. The
 * two error methods hide the list and put either a no-data hint or a retry prompt into
 * empty_hint_view.
 */
package us.melretix.biketicket.ui.event;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.EventAPI;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class EventListActivity extends BaseActivity {

    @ViewInject(R.id.event_recycler)
    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    List<Event> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_event_list);
        initToolBar();
        ViewInjector.inject(this);
        mToolBarHelper.setTitleViewText(getString(R.string.title_events));

        initRecyclerView();
        loadEvents();
    }

    final void loadEvents(){
        showProgressFragment(getString(R.string.msg_loading));
        // The request carries no token or page. The progress indicator stays until the callback or
        // showRetry removes it.
        EventAPI.events(new EventListCallback(this));
    }

    final void initRecyclerView(){
        recyclerView.setVisibility(View.VISIBLE);
        // Fixed size tells RecyclerView that item changes do not resize the view itself, so it can
        // skip some layout passes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the activity rather than the list, and reads events through it.
        adapter = new EventAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ids go into a set of strings, so duplicate event ids are stored once. An empty list passes
     * an empty set.
     */
    final void collectEventIds(){
        Set<String> idSet = new HashSet<>();
        for(Event e:events){
            idSet.add(String.valueOf(e.id ));
        }
        updateLocalEventsID(idSet);
    }

    final void showLoadError(){
        recyclerView.setVisibility(View.GONE);
        showNoDataFragment(R.id.empty_hint_view, getString(R.string.msg_no_event));
    }

    final void showRetry(){
        recyclerView.setVisibility(View.GONE);
        // Unlike showLoadError, this removes the progress indicator first, so the retry prompt
        // does not appear under a spinner.
        removeProgressFragment();
        showRetryFragment(R.id.empty_hint_view,new RetryClickListener(this));
    }
}
