/*
 * Deposit calls for a signed-in user. getPackets lists the deposit card types, createPackage or
 * createOther creates a deposit, and pay pays a deposit by id. Each call builds its parameters
 * from initParams(apiToken) and sends one asynchronous request.
 */
package us.melretix.biketicket.api;

import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public final class RechargeAPI extends BaseAPI {

    /**
     * The amount string is sent exactly as passed, with no parsing or range check on the client,
     * to deposits/random_create.json.
     */
    public static void createOther(String apiToken, String amount, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("amount", amount);
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + "deposits/random_create.json", requestParams, handler);

    }

    /**
     * Creates a deposit for a chosen card_type_id, as opposed to createOther, which takes a free
     * amount.
     */
    public static void createPackage(String apiToken, String card_type_id, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("card_type_id", card_type_id);
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + "deposits.json", requestParams, handler);
    }

    public static void getPackets(String apiToken, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "card_types/deposits.json", requestParams, handler);
    }

    /**
     * id goes both into the parameters and into the path deposits/<id>/pay.json. payment_type is
     * always put, even when null.
     */
    public static void pay(String apiToken, String id, String paymentType, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", id);
        params.put("payment_type", paymentType);
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + String.format("deposits/%s/pay.json", id), requestParams, handler);

    }
}
