/*
 * Looks up a gift card with a GET and exchanges it with a POST. Both send the app key and
 * api_token, and the card's out_id goes into the path as given.
 */
package us.melretix.biketicket.api;

public final class GiftcardAPI extends BaseAPI {

    /** The gift card of a code (its out_id). */
    public static void id(String apiToken, String outId, RestResponseHandler handler) {
        http.get(API_URI + String.format("gift_cards/%s.json", outId), buildRequestParams(initParams(apiToken)), handler);
    }

    public static void exchange(String apiToken, String outId, RestResponseHandler handler) {
        http.post(API_URI + String.format("gift_cards/%s/exchange.json", outId), buildRequestParams(initParams(apiToken)), handler);
    }
}
