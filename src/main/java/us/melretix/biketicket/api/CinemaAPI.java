/*
 * Fetches cinema data: the cinemas of a city, the films one cinema shows, and one cinema's
 * details. Cinema ids are put into the path with String.format, so they are sent as given, without
 * URL encoding.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import java.util.TreeMap;

public final class CinemaAPI extends BaseAPI {

    /**
     * Unlike the other two calls, this one sends the api_token as well as city_id.
     */
    public static void cinemasByCityID(String apiToken, String cityId, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("city_id", cityId);
        http.get(API_URI + "cinemas.json", buildRequestParams(params), handler);
    }

    /** The films that a cinema shows (on the date, if one is given): [Film] */
    public static void films(String cinemaId, String date, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        // A null or empty date leaves the field out, so the server gets no date at all.
        if (!TextUtils.isEmpty(date))
            params.put("date", date);
        http.get(API_URI + String.format("cinemas/%s/films.json", cinemaId), buildRequestParams(params), handler);
    }

    /**
     * city_id is sent as a query field next to the cinema id in the path.
     */
    public static void id(String cinemaId, String cityId, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("city_id", cityId);
        http.get(API_URI + String.format("cinemas/%s.json", cinemaId), buildRequestParams(params), handler);
    }
}
