package us.melretix.biketicket.api;

import java.util.TreeMap;

public final class CinemaAPI extends BaseAPI {

    public static void cinemasByCityID(String apiToken, String cityId, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("city_id", cityId);
        http.get(API_URI + "cinemas.json", buildRequestParams(params), handler);
    }
}
