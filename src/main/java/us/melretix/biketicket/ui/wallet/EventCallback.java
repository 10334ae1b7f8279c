/*
 * Turns a scanned event code into the event's detail page.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.Intent;

import com.google.gson.Gson;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.ui.event.EventDetailActivity;

/** A scanned event opens its page. */
class EventCallback extends RestResponseHandler {

    final QRCodeActivity activity;

    EventCallback(QRCodeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.startActivity(new Intent(activity, EventDetailActivity.class).putExtra("event", new Gson().fromJson(response, Event.class)));
        // The scanner finishes on success as well as on failure, so pressing back from the event
        // page does not return to the camera.
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        // On failure the scanner shows the response text and closes, without scanning again.
        activity.showErrorToast(response);
        activity.finish();
    }
}
