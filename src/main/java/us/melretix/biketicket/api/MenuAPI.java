/*
 * Two calls that need no signed-in user. appMenus fetches menu data for a city and version by GET,
 * and feedBack posts the content and contact fields. Both start their parameters from initKey().
 */
package us.melretix.biketicket.api;

import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public final class MenuAPI extends BaseAPI {

    /**
     * city_id and version are always put, even when null. The TreeMap holds them in key order, not
     * insertion order.
     */
    public static void appMenus(String city_id, String version, RestResponseHandler handler){
        TreeMap<String, String> params = initKey();
        params.put("version", version);
        params.put("city_id", city_id);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + "app_menus.json", requestParams, handler);
    }

    public static void feedBack(String content, String contact, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("content", content);
        params.put("contact", contact);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + "feedback.json", requestParams, handler);
    }
}
