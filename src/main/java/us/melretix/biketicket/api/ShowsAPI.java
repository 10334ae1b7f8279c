/*
 * Film show lookups that need no signed-in user. They list play dates and shows for a film at a
 * cinema, and fetch one show. showDisplay only builds a URL string carrying the token and platform
 * in its query. Each of the other calls sends one asynchronous GET.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public final class ShowsAPI extends BaseAPI {

    public static void playDateList(String filmId, String cinemaId, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("film_id", filmId);
        params.put("cinema_id", cinemaId);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "shows/play_date_list.json", requestParams, handler);
    }

    /**
     * Sends nothing. It returns API_URI plus shows/<id>/display with the map appended by
     * buildRequestGet, so the caller must load the URL itself. platform is always "android".
     */
    public static String showDisplay(String id, String apiToken) {
        TreeMap<String, String> params = initKey();
        params.put("id", id);
        params.put("api_token", apiToken);
        params.put("platform", "android");
        return API_URI + String.format("shows/%s/display", id) + buildRequestGet(params);
    }

    /**
     * film_id and cinema_id are always put; date only when non-empty, so omitting it leaves the
     * date choice to the server.
     */
    public static void shows(String filmId, String cinemaId, String date, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("film_id", filmId);
        params.put("cinema_id", cinemaId);
        if (!TextUtils.isEmpty(date))
            params.put("date", date);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "shows.json", requestParams, handler);
    }

    public static void showsById(String id, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("id", id);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("shows/%s.json", id), requestParams, handler);
    }
}
