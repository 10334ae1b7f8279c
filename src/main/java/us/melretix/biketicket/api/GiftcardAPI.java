package us.melretix.biketicket.api;

public final class GiftcardAPI extends BaseAPI {

    public static void exchange(String apiToken, String outId, RestResponseHandler handler) {
        http.post(API_URI + String.format("gift_cards/%s/exchange.json", outId), buildRequestParams(initParams(apiToken)), handler);
    }
}
