/*
 * Loads the event list into the activity, replacing events with the parsed array.
 */
package us.melretix.biketicket.ui.event;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Event;

class EventListCallback extends RestResponseHandler {
    final EventListActivity activity;

    EventListCallback(EventListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.removeProgressFragment();
        activity.events = new Gson().fromJson(response, new TypeToken<List<Event>>() {
        }.getType());
        // A non-empty list sets up the list view and collects the event IDs; an empty one shows
        // the load error.
        if (activity.events.size() > 0) {
            activity.initRecyclerView();
            activity.collectEventIds();
        } else {
            activity.showLoadError();
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        // Status 0 means no response arrived, so a retry view is offered; other failures remove
        // the progress view and show the message in a toast.
        if (statusCode == 0) {
            activity.showRetry();
        } else {
            activity.removeProgressFragment();
            activity.showErrorToast(response);
        }
    }
}
