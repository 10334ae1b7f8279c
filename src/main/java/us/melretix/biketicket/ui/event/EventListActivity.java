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
import us.melretix.biketicket.api.EventApi;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.utils.ViewInject;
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
        setContentView(2130968621);
        initToolbar();
        ViewInjector.inject(this);
        eventTracker.setTitle(getString(2131165409));

        initRecyclerView();
        loadEvents();
    }

    final void loadEvents(){
        showLoading(getString(2131165277));
        EventApi.getEvents(new EventListCallback(this));
    }

    final void initRecyclerView(){
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EventAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    final void collectEventIds(){
        Set<String> idSet = new HashSet<>();
        for(Event e:events){
            idSet.add(String.valueOf(e.id ));
        }
        saveEventIds(idSet);
    }

    final void showLoadError(){
        recyclerView.setVisibility(View.GONE);
        showEmptyView(R.id.empty_hint_view, getString(2131165299));
    }

    final void showRetry(){
        recyclerView.setVisibility(View.GONE);
        hideLoading();
        showRetryView(R.id.empty_hint_view,new RetryClickListener(this));
    }
}
