/*
 * Builds the coupon requests on top of BaseAPI. Every call carries the app key and api_token and
 * goes through the shared asynchronous client.
 */
package us.melretix.biketicket.api;

import java.util.TreeMap;

/** Coupons: the user's (paged), those that an order can use, and adding one by its code. */
public final class TicketApi extends BaseAPI {

    /**
     * page is passed as a string, so the caller formats the number.
     */
    public static void getCoupons(String apiToken, String page, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("page", page);
        http.get(API_URI + "coupons.json", buildRequestParams(params), handler);
    }

    public static void getOrderCoupons(String apiToken, String outId, boolean businessOrder, RestResponseHandler handler) {
        // Chooses between the business-order path and the plain-order path. For example, out_id 42
        // with businessOrder true gives business_orders/42/coupons.json.
        String path = businessOrder ? "business_orders/%s/coupons.json" : "orders/%s/coupons.json";
        http.get(API_URI + String.format(path, outId), buildRequestParams(initParams(apiToken)), handler);
    }

    /**
     * The city_id goes with the code, and the request is posted rather than read.
     */
    public static void verifyCoupon(String apiToken, String code, String cityId, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("code", code);
        params.put("city_id", cityId);
        http.post(API_URI + "coupons/verify.json", buildRequestParams(params), handler);
    }
}
