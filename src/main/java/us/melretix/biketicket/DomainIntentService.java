/*
 * Looks up which API and web base addresses the app should use and stores them in the static
 * BaseAPI fields and on the LocalUser singleton. startActionDomainCheck starts the service;
 * onHandleIntent then issues DomainAPI.get and applies either the server's answer or a fixed
 * fallback pair.
 */
package us.melretix.biketicket;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.api.DomainAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.LocalUser;

public class DomainIntentService extends IntentService {
    LocalUser localUser;

    public DomainIntentService() {
        super("DomainIntentService");
    }

    public static void startActionDomainCheck(Context ctx) {
        Intent intent = new Intent(ctx, DomainIntentService.class);
        ctx.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        localUser = LocalUser.getInstance();

        DomainAPI.get(new RestResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // On any failure the fixed fallback addresses replace what BaseAPI held, and the
                // same pair is saved on localUser.
                BaseAPI.BASE_URI="http://api.ticketservice.example";
                BaseAPI.WEB_URI="http://www.ticketservice.example";

                localUser.setBaseUri("http://api.ticketservice.example", "http://www.ticketservice.example");
            }

            @Override
            public void onSuccess(int statusCode, String response) throws JSONException {
                // getString throws JSONException for a missing "api" or "web" key, which onSuccess
                // passes on; "api" is written to BASE_URI before "web" is read.
                JSONObject jsonObject = new JSONObject(response);
                BaseAPI.BASE_URI=jsonObject.getString("api");
                BaseAPI.WEB_URI=jsonObject.getString("web");

                localUser.setBaseUri(jsonObject.getString("api"), jsonObject.getString("web"));
            }
        });
    }
}
