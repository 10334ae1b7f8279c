/*
 * Wraps the server's business order and business show endpoints as static calls, each returning
 * nothing and reporting only through the given RestResponseHandler. Every method fills a TreeMap
 * of parameters, converts it with buildRequestParams and sends an asynchronous GET or POST to a
 * path under API_URI through the shared http client. Calls made for a signed-in user start the map
 * from initParams(apiToken). Show lookups and the express query start from initKey() and carry no
 * token. Optional arguments are left out of the map when TextUtils.isEmpty holds, which covers
 * both null and "", so they are not sent as empty values.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public class HoishowAPI extends BaseAPI {

    /**
     * quantity is sent only together with a non-empty area_id. With area_id "" and quantity 2,
     * only mobile, show_id and any seat_info go out. Both optional blocks can apply in the same
     * call, so an order can carry area_id, quantity and seat_info together.
     */
    public static void createOrder(String apiToken, String mobile, String show_id, String area_id, int quantity, String seat_info, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        params.put("show_id", show_id);
        if (!TextUtils.isEmpty(area_id)){
            params.put("area_id", area_id);
            // Concatenating with "" gives the int's decimal text, so quantity 3 becomes "3".
            params.put("quantity", quantity + "");
        }
        if (!TextUtils.isEmpty(seat_info)) {
            params.put("seat_info", seat_info);
        }

        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + "business_orders.json", requestParams, handler);
    }

    /**
     * Starts from initKey(), so the express lookup needs no api token, only the express_code.
     */
    public static void getExpressInfo(String express_code, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("express_code", express_code);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "business_orders/query_express.json", requestParams, handler);
    }

    public static void getHoishowOrders(String apiToken, String mobile, int page, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        params.put("page", String.valueOf(page));
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "business_orders.json", requestParams, handler);
    }

    /**
     * The order id is sent twice: once in the map as "id" and once formatted into the path
     * business_orders/<id>.json.
     */
    public static void getOrderDetail(String apiToken, String mobile, String id, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        params.put("id", id);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("business_orders/%s.json", id), requestParams, handler);
    }

    public static void hoishowDetail(String id, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("id", id);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("business_shows/%s.json", id), requestParams, handler);
    }

    /**
     * Each filter is added only when non-empty. If both city_id and keyword are empty, the request
     * carries only the initKey() parameters.
     */
    public static void hoishowList(String city_id, String keyword, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        if (!TextUtils.isEmpty(city_id)) {
            params.put("city_id", city_id);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "business_shows.json", requestParams, handler);
    }

    /**
     * Same id-in-path-and-params pattern as hoishowDetail, but it targets the show's preorder
     * sub-resource.
     */
    public static void hoishowPreOrder(String id, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("id", id);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("business_shows/%s/preorder.json", id), requestParams, handler);

    }

    public static void hoishowTags(RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "business_shows/tags", requestParams, handler);

    }

    /**
     * Passes "" as the coupon code, which the full overload drops because TextUtils.isEmpty("") is
     * true. The resulting request is the same as one made without a coupon.
     */
    public static void orderPay(String apiToken, String mobile, String id, String payment_type, String password, RestResponseHandler handler) {
        orderPay(apiToken, mobile, id, "", payment_type, password, handler);
    }

    /**
     * mobile, payment_type and id are always put; coupon_code and password only when non-empty.
     * The order id also forms the path business_orders/<id>/pay.json.
     */
    public static void orderPay(String apiToken, String mobile, String id, String coupon_code, String payment_type, String password, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        params.put("payment_type", payment_type);
        params.put("id", id);
        if (!TextUtils.isEmpty(coupon_code)) {
            params.put("coupon_code", coupon_code);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + String.format("business_orders/%s/pay.json", id), requestParams, handler);
    }

    /**
     * id, mode and mobile are always put, even when null. email and id_card are sent only when
     * non-empty, so an empty field is left off rather than sent blank.
     */
    public static void updateFulfillInfo(String apiToken, String id, String mode, String mobile, String email, String id_card, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", id);
        params.put("mode", mode);
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(email))
            params.put("email", email);
        if (!TextUtils.isEmpty(id_card))
            params.put("id_card", id_card);
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + String.format("business_orders/%s/update_fulfill_info.json", id), requestParams, handler);
    }

    /**
     * Every address part is always put as passed. Only address_id is conditional, so leaving it
     * empty sends the address fields without that id.
     */
    public static void updateExpress(String apiToken, String mobile, String id, String user_name, String user_mobile, String province, String city, String district, String address, String address_id, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        params.put("id", id);
        params.put("user_name", user_name);
        params.put("user_mobile", user_mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", address);
        if (!TextUtils.isEmpty(address_id))
            params.put("address_id", address_id);
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + String.format("business_orders/%s/update_express_info.json", id), requestParams,handler);
    }
}
