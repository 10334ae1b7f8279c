/*
 * Handles the menu-list reply for MainActivity by passing the menus as a JSON array string to
 * updateAppMenus; failures are ignored.
 */
package us.melretix.biketicket.ui.main;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;

/** Keeps the menus for the next start. */
class MenuListCallback extends RestResponseHandler {

    private final MainActivity activity;

    MenuListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        // A body starting with { is parsed as an object and only its app_menus array is passed on;
        // any other body goes through unchanged.
        activity.updateAppMenus(response.startsWith("{") ? new JSONObject(response).getJSONArray("app_menus").toString() : response);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
    }
}
