/*
 * Order calls for a signed-in user, all built from initParams(apiToken): cancel, fetch one, pay,
 * page through and submit. Each sends one asynchronous request and hands the response to the given
 * RestResponseHandler.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public final class OrderAPI extends BaseAPI {

    /**
     * Unlike the other calls, this one passes no RequestParams. Instead the map is serialized by
     * buildRequestGet and appended to orders/<id>.json, so the parameters travel in the URL of the
     * DELETE.
     */
    public static void cancelOrder(String apiToken, String orderId, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", orderId);
        http.delete(API_URI + String.format("orders/%s.json", orderId) + buildRequestGet(params), handler);
    }

    public static void orderById(String id, String apiToken, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", id);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + String.format("orders/%s.json", id), requestParams, handler);
    }

    /**
     * id, payment_type and mobile are always put. coupon_code and password are added only when
     * non-empty, so a payment without a wallet password leaves the key out.
     */
    public static void orderToPay(String apiToken, String orderId, String mobile, String paymentType, String couponCode, String payment_password, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", orderId);
        params.put("payment_type", paymentType);
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(couponCode))
            params.put("coupon_code", couponCode);
        if (!TextUtils.isEmpty(payment_password)) {
            params.put("password",payment_password);
        }
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + String.format("orders/%s/pay.json", orderId), requestParams, handler);
    }

    /**
     * The page number goes out only as the "page" parameter. For example, page 2 becomes "2" in
     * the map, while the path stays orders.json.
     */
    public static void orders(String apiToken, int page, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("page", String.valueOf(page));
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + String.format("orders.json", page), requestParams, handler);
    }

    /**
     * show_id, seat_info and mobile are put unconditionally, even when null, and the order is
     * created by POST to orders.json.
     */
    public static void submitOrder(String apiToken, String showId, String seatInfo, String mobile, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("show_id", showId);
        params.put("api_token", apiToken);
        params.put("seat_info", seatInfo);
        params.put("mobile", mobile);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + "orders.json", requestParams, handler);
    }
}
