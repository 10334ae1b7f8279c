/*
 * Asks the server about app upgrades, sending the running version and the app key through
 * BaseAPI's shared client.
 */
package us.melretix.biketicket.api;

import java.util.TreeMap;

public final class AppApi extends BaseAPI {

    /** The app versions, newest first. */
    public static void checkUpgrade(String version, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("version", version);
        http.get(API_URI + "app_versions.json", buildRequestParams(params), handler);
    }
}
