/*
 * Loads one event. Success stores the parsed Event on the activity and has it shown; failure only
 * shows the server's message and leaves the current event in place.
 */
package us.melretix.biketicket.ui.event;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Event;

class EventDetailCallback extends RestResponseHandler {
    final EventDetailActivity activity;

    EventDetailCallback(EventDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.event = new Gson().fromJson(response, Event.class);
        activity.showEvent();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.showErrorToast(response);
    }
}
