/*
 * Fetches film data by city or by film id, through BaseAPI's shared client. Film ids go into the
 * path through String.format without URL encoding.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import java.util.TreeMap;

public final class FilmAPI extends BaseAPI {

    /**
     * Lists the cinemas showing one film in a city. api_token and city_id are always sent; date is
     * sent only when non-empty.
     */
    public static void cinemasByFilmID(String filmId, String cityId, String date, String apiToken, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("city_id", cityId);
        if (!TextUtils.isEmpty(date))
            params.put("date", date);
        http.get(API_URI + String.format("films/%s/cinemas.json", filmId), buildRequestParams(params), handler);
    }

    /** {"hots": [Film], "comings": [Film]} */
    public static void films(String cityId, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("city_id", cityId);
        http.get(API_URI + "films.json", buildRequestParams(params), handler);
    }

    /**
     * Needs only the app key, so film details can be read without signing in.
     */
    public static void id(String filmId, RestResponseHandler handler) {
        http.get(API_URI + String.format("films/%s.json", filmId), buildRequestParams(initKey()), handler);
    }
}
