/*
 * Each call sends the app key and api_token plus its own fields to the pufa endpoints, through
 * BaseAPI's shared client. Reading and binding use the same path, pufa/credit_card.json, and
 * differ only in using GET or POST. Callers receive every result through their handler.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import java.util.TreeMap;

/** Paying film orders with a bound Pufa (SPD) credit card. */
public final class OrderAPI2 extends BaseAPI {

    /**
     * All nine card fields are put as given, with no checks and none left out, so an empty string
     * reaches the server as an empty value.
     */
    public static void bindCreditCard(String apiToken, String name, String cardCode, String idNumber, String cardNo, String phone,
                                      String idTypeCode, String year, String month, String verifyCode, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("name", name);
        params.put("card_code", cardCode);
        params.put("id_number", idNumber);
        params.put("card_no", cardNo);
        params.put("phone", phone);
        params.put("id_type_code", idTypeCode);
        params.put("year", year);
        params.put("month", month);
        params.put("verify_code", verifyCode);
        http.post(API_URI + "pufa/credit_card.json", buildRequestParams(params), handler);
    }

    /** {"result": 1, "cardId": ...}: the user's bound card; result 0: none. */
    public static void checkCreditCard(String apiToken, RestResponseHandler handler) {
        http.get(API_URI + "pufa/credit_card.json", buildRequestParams(initParams(apiToken)), handler);
    }

    /**
     * Pays the order whose id is in the path, with the card password. A coupon is added only when
     * its code is non-empty, so null or "" pays without one.
     */
    public static void pay(String apiToken, String password, String orderId, String couponCode, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("password", password);
        if (!TextUtils.isEmpty(couponCode))
            params.put("coupon_code", couponCode);
        http.post(API_URI + String.format("pufa/orders/%s/pay.json", orderId), buildRequestParams(params), handler);
    }

    /**
     * Looks orders up by credit_code, which is sent as a query field with a GET.
     */
    public static void queryOrder(String apiToken, String creditCode, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("credit_code", creditCode);
        http.get(API_URI + "pufa/orders/query.json", buildRequestParams(params), handler);
    }

    /**
     * Sends only card_code, while bindCreditCard sends both card_code and the full card_no.
     */
    public static void sendVerifyCode(String apiToken, String cardCode, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("card_code", cardCode);
        http.post(API_URI + "pufa/verify_code.json", buildRequestParams(params), handler);
    }

    /**
     * The card is named by its number and by the holder's id number and id type; no verify code is
     * sent.
     */
    public static void unbindCreditCard(String apiToken, String cardNo, String idNumber, String idTypeCode, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("card_no", cardNo);
        params.put("id_number", idNumber);
        params.put("id_type_code", idTypeCode);
        http.post(API_URI + "pufa/credit_card/unbind.json", buildRequestParams(params), handler);
    }
}
