/*
 * Parses the config answer as a list of app versions and hands it to DialogHelper's upgrade
 * dialog. A failed request is ignored, so the main screen carries on without an upgrade prompt.
 */
package us.melretix.biketicket.ui.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.model.AppVersion;
import us.melretix.biketicket.util.DialogHelper;

/** Offers the newer app versions. */
class ConfigCallback extends RestResponseHandler {

    private final MainActivity activity;

    ConfigCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        List<AppVersion> versions = new Gson().fromJson(response, new TypeToken<List<AppVersion>>() {
        }.getType());
        new DialogHelper(activity).showAppUpgradeDialog(versions);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
    }
}
