package us.melretix.biketicket.ui.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;

/** The menus, the events notice and the advertisement that the splash screen loads. */
class AdvertisementRequestCallback extends RestResponseHandler {

    private final SplashActivity a;

    AdvertisementRequestCallback(SplashActivity a) {
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        JSONObject body = new JSONObject(response);
        if (body.has("app_menus")) {
            JSONArray menus = body.getJSONArray("app_menus");
            a.updateAppMenus(menus.toString());
            a.downloadIcons(menus);
        }
        if (body.has("events_notify")) {
            a.updateEventsNotify(body.getJSONArray("events_notify").toString());
        }
        if (body.has("advertisement")) {
            a.onAdvertisementResponse(body.getJSONObject("advertisement").toString());
        }
        if (!body.has("advertisement") || a.mLocalUser.getIsFirstStart()) {
            a.waitThenNext();
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        a.waitThenNext();
    }
}
