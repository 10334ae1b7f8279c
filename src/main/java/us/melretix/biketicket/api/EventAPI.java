/*
 * Lists events with only the app key, and fetches one event by id with the key and api_token. The
 * id is placed into the path as given.
 */
package us.melretix.biketicket.api;

public final class EventAPI extends BaseAPI {

    public static void events(RestResponseHandler handler) {
        http.get(API_URI + "events.json", buildRequestParams(initKey()), handler);
    }

    public static void id(String eventId, String apiToken, RestResponseHandler handler) {
        http.get(API_URI + String.format("events/%s.json", eventId), buildRequestParams(initParams(apiToken)), handler);
    }
}
