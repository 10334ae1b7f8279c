/*
 * Splits the splash screen's config answer. Each optional key (app_menus, events_notify and
 * advertisement) goes to the matching SplashActivity update when present. The splash then waits
 * and moves on, unless an advertisement arrived on a start that is not the first. A failed request
 * also just moves on.
 */
package us.melretix.biketicket.ui.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;

/** The menus, the events notice and the advertisement that the splash screen loads. */
class AdvertisementRequestCallback extends RestResponseHandler {

    private final SplashActivity activity;

    AdvertisementRequestCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        JSONObject body = new JSONObject(response);
        if (body.has("app_menus")) {
            JSONArray menus = body.getJSONArray("app_menus");
            activity.updateAppMenus(menus.toString());
            activity.downloadIcons(menus);
        }
        if (body.has("events_notify")) {
            activity.updateEventsNotify(body.getJSONArray("events_notify").toString());
        }
        if (body.has("advertisement")) {
            activity.onAdvertisementResponse(body.getJSONObject("advertisement").toString());
        }
        // When an advertisement came on a later start, this callback does not move the splash on.
        if (!body.has("advertisement") || activity.mLocalUser.getIsFirstStart()) {
            activity.waitThenNext();
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        activity.waitThenNext();
    }
}
