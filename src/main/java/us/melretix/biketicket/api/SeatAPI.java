/*
 * Seat map requests for a film show and for a business show area. A token is optional: with an
 * empty token, the parameters start from initKey(); otherwise they start from initParams(token).
 * Both calls then send one asynchronous GET.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public class SeatAPI extends BaseAPI {
    public static void filmSeatRequest(String token, String showId, RestResponseHandler handler) {
        TreeMap<String, String> params;
        if (TextUtils.isEmpty(token)) {
            params = BaseAPI.initKey();
        } else {
            params = BaseAPI.initParams(token);
        }

        params.put("id", showId);
        // api_token is put on both branches, so on the initKey() path its value is whatever empty
        // token was passed.
        params.put("api_token", token);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + String.format("shows/%s/seat_info.json", showId), requestParams, handler);
    }

    /**
     * Same token handling as filmSeatRequest, with area_id added and the path
     * business_shows/<showId>/seats_info.json.
     */
    public static void showSeatRequest(String token, String showId, String areaId, RestResponseHandler handler) {
        TreeMap<String, String> params;
        if (TextUtils.isEmpty(token)) {
            params = BaseAPI.initKey();
        } else {
            params = BaseAPI.initParams(token);
        }
        params.put("id", showId);
        params.put("area_id", areaId);
        params.put("api_token", token);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + String.format("business_shows/%s/seats_info.json", showId), requestParams, handler);
    }
}
