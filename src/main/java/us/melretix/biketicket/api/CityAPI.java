/*
 * Reads the whole city list, or looks a city up by its name. Besides its own field, each request
 * carries only the app key, and it goes through BaseAPI's shared client.
 */
package us.melretix.biketicket.api;

import java.util.TreeMap;

public final class CityAPI extends BaseAPI {

    public static void list(RestResponseHandler handler) {
        http.get(API_URI + "cities.json", buildRequestParams(initKey()), handler);
    }

    public static void query(String cityName, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("name", cityName);
        http.get(API_URI + "cities/query.json", buildRequestParams(params), handler);
    }
}
