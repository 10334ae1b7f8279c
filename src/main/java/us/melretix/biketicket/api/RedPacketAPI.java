/*
 * Red packet calls for a signed-in user. They create, pay, fetch, collect, close and set the send
 * word on a packet, list its collectors, and list the send and collect types. Each call starts
 * from initParams(apiToken) and sends one asynchronous request. ReceiversCallback converts the
 * collect_list response into a list of User objects plus a MetaData, and forwards them to its own
 * abstract onSuccess.
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.model.User;

public final class RedPacketAPI extends BaseAPI {

    /**
     * Closing is a GET, not a POST. The packet id is both a parameter and part of the path.
     */
    public static void close(String apiToken, String packageId, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", packageId);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("red_packets/%s/close.json", packageId), requestParams, handler);
    }

    public static void collect(String apiToken, String packageId, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", packageId);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("red_packets/%s/collect.json", packageId), requestParams, handler);
    }

    public static void collectTypeList(String apiToken, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "red_packets/collect_type.json", requestParams, handler);
    }

    public static void collect_list(String apiToken, String packageId, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", packageId);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("red_packets/%s/collect_list.json", packageId), requestParams, handler);
    }

    /**
     * dispatch_type is always the constant "0". unit_price and quantity are sent as the caller's
     * strings. send_word is omitted when empty.
     */
    public static void create(String apiToken, String unit_price, String quantity, String sendWord, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("unit_price", unit_price);
        params.put("quantity", quantity);
        params.put("dispatch_type", "0");
        if (!TextUtils.isEmpty(sendWord))
            params.put("send_word", sendWord);
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + "red_packets.json", requestParams, handler);
    }

    public static void get(String apiToken, String packageId, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", packageId);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + String.format("red_packets/%s.json", packageId), requestParams, handler);
    }

    /**
     * password is added only when non-empty. payment_type and id are always sent.
     */
    public static void pay(String apiToken, String packageId, String paymentType, String payment_password, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("payment_type", paymentType);
        params.put("id", packageId);

        if (!TextUtils.isEmpty(payment_password)) {
            params.put("password", payment_password);
        }
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + String.format("red_packets/%s/pay.json", packageId), requestParams, handler);
    }

    public static void sendTypeList(String apiToken, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        RequestParams requestParams = buildRequestParams(params);
        http.get(API_URI + "red_packets/send_type.json", requestParams, handler);
    }

    /**
     * The POST goes to the fixed path red_packets/set_send_word.json, and the packet is identified
     * only by the "id" parameter.
     */
    public static void sendWord(String apiToken, String packageId, String sendWord, RestResponseHandler handler){
        TreeMap<String, String> params = initParams(apiToken);
        params.put("id", packageId);
        params.put("send_word", sendWord);
        RequestParams requestParams = buildRequestParams(params);
        http.post(API_URI + String.format("red_packets/set_send_word.json", packageId), requestParams, handler);
    }

    /**
     * Paging counters handed to ReceiversCallback.onSuccess. Here they are filled locally rather
     * than read from the response.
     */
    public static class MetaData {
        public int offset;
        public int limit;
        public int total;
    }

    /** Gets collect_list's shares as the users who took them; the server sends them on one page. */
    public abstract static class ReceiversCallback extends RestResponseHandler {

        /**
         * Receives the converted collector list; subclasses implement this instead of the raw
         * string callback.
         */
        public abstract void onSuccess(MetaData metaData, List<User> users);

        public abstract void onFailure(HttpError error);

        /**
         * Parses the body as a JSON array of LuckyMoney with Gson. Each share's nested user is
         * copied into a new User with id, name as username, and avatar. A user id that is not
         * numeric makes Integer.parseInt throw out of this method before any callback runs.
         */
        @Override
        public void onSuccess(int statusCode, String response) {
            List<LuckyMoney> shares = new Gson().fromJson(response, new TypeToken<List<LuckyMoney>>() {
            }.getType());
            List<User> users = new ArrayList<>();
            for (LuckyMoney share : shares) {
                User user = new User();
                user.id = Integer.parseInt(share.user.id);
                user.username = share.user.name;
                user.avatar = share.user.avatar;
                users.add(user);
            }
            MetaData metaData = new MetaData();
            // Offset stays 0 and both limit and total equal the list size. For example, 5 shares
            // give offset 0, limit 5, total 5.
            metaData.limit = metaData.total = users.size();
            onSuccess(metaData, users);
        }

        /**
         * The status code, body and throwable are all dropped; subclasses get only a new, empty
         * HttpError.
         */
        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            onFailure(new HttpError());
        }
    }
}
