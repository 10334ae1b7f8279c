package us.melretix.biketicket.api;

public final class DomainAPI extends BaseAPI {

    /** The server's current hosts: {"api": ..., "web": ...}. */
    public static void get(RestResponseHandler handler) {
        http.get(BASE_URI + "/domain.json", buildRequestParams(initKey()), handler);
    }
}
