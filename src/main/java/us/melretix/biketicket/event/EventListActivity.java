/*
 * Fetches the event list from EventAPI, parses the JSON reply into Event objects and shows them as
 * cards in a RecyclerView. While the request runs, a progress fragment is shown. An empty result
 * shows a no-data fragment. A failure shows either a retry fragment that calls loadData again or
 * an error toast. The adapter reads the activity's eventList on every call, so loadData replaces
 * that list and then builds a fresh adapter. Tapping a card image opens EventDetailActivity with
 * that card's Event.
 */
package us.melretix.biketicket.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.EventAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class EventListActivity extends BaseActivity {

    /**
     * Replaced as a whole by each successful load, never edited in place, and read directly by
     * EventAdapter.
     */
    List<Event> eventList = new ArrayList<>();

    @ViewInject(R.id.rv_event)
    private RecyclerView rvEvent;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Runs once in onCreate with the empty list and again after each successful load. A new
     * adapter is set each time in place of a change notification, and the list is made visible
     * again after showNoData or showRetry hid it.
     */
    final void initRecyclerView() {
        rvEvent.setVisibility(View.VISIBLE);
        rvEvent.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        rvEvent.setLayoutManager(mLayoutManager);

        adapter = new EventAdapter(this);
        rvEvent.setAdapter(adapter);
    }

    final void loadData() {
        showProgressFragment("获取活动中");
        EventAPI.events(new RestResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<Event>, so Gson
                // builds Event objects rather than maps.
                eventList = gson.fromJson(response, new TypeToken<List<Event>>() {
                }.getType());
                // Saved ids are updated only when at least one event arrived.
                if (eventList.size() > 0) {
                    initRecyclerView();
                    updateEventID();
                } else
                    showNoData();

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                BikeLog.d("sample.user", String.format("status code > %d ,json > %s", statusCode, throwable.getMessage()));

                removeProgressFragment();

                // Status code 0 leads to the retry screen; any other code shows the response text
                // as a toast.
                if (statusCode == 0)
                    showRetry();
                else
                    showErrorToast(response);


            }
        });

    }

    final void showNoData() {
        rvEvent.setVisibility(View.GONE);
        showNoDataFragment(R.id.retry_container, "暂无活动");
    }


    final void showRetry() {
        rvEvent.setVisibility(View.GONE);
        // Clears a no-data fragment left by an earlier empty result, so it does not sit beside the
        // retry view.
        removeNoDataFragment();
        showRetryFragment(R.id.retry_container, new RetryFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }


    /**
     * Ids go in as strings in a set, so duplicates collapse: ids 3, 3 and 7 are stored as {"3",
     * "7"}.
     */
    final void updateEventID() {
        Set<String> eventIDs = new HashSet<>();
        for (Event event : eventList) {
            eventIDs.add(String.valueOf(event.id));
        }
        updateLocalEventsID(eventIDs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        initToolBar();
        ViewUtils.inject(this);
        mToolBarHelper.setTitleViewText("活动");

        // Attaching the adapter before the request means the list starts empty, with zero items,
        // until loadData replaces it.
        initRecyclerView();
        loadData();


    }

    /**
     * Static, and reaches the data through the activity reference it is given rather than through
     * an implicit outer instance.
     */
    public static class EventAdapter
            extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
        final EventListActivity activity;

        public EventAdapter(EventListActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return activity.eventList.size();

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Declared final so the click listener below can capture the event for this position.
            final Event event = activity.eventList.get(position);
            holder.txtTitle.setText(event.title);
            // The cover string is turned into a Uri for the Fresco SimpleDraweeView to fetch and
            // show.
            Uri uri = Uri.parse(event.cover);
            holder.image.setImageURI(uri);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EventDetailActivity.class);
                    // Passed as a Serializable extra, which EventDetailActivity reads back with
                    // getSerializableExtra under the same key.
                    intent.putExtra("event", event);
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // attachToRoot is false because the RecyclerView adds the item view to itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_event, viewGroup, false);
            return new ViewHolder(this, view);
        }

        /**
         * Looks up the title and image views once per card, so binding only sets their content.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            final EventAdapter adapter;
            public View mView;
            public SimpleDraweeView image;
            public TextView txtTitle;

            public ViewHolder(EventAdapter adapter, View view) {
                super(view);
                this.adapter = adapter;
                mView = view;
                txtTitle = (TextView) view.findViewById(R.id.txt_title);
                image = (SimpleDraweeView) view.findViewById(R.id.sdv_event);
            }
        }
    }
}
