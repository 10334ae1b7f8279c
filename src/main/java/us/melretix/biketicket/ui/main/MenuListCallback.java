package us.melretix.biketicket.ui.main;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.RestResponseHandler;

/** Keeps the menus for the next start. */
class MenuListCallback extends RestResponseHandler {

    private final MainActivity a;

    MenuListCallback(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        a.updateAppMenus(response.startsWith("{") ? new JSONObject(response).getJSONArray("app_menus").toString() : response);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
    }
}
