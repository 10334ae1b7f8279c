package us.melretix.biketicket.api;

import com.loopj.android.http.SyncHttpClient;

public final class DomainAPI extends BaseAPI {

    /**
     * The server's current hosts: {"api": ..., "web": ...}. Answered before it returns (DomainIntentService's worker
     * thread ends with onHandleIntent); the REST root then follows the BASE_URI that the handler set.
     */
    public static void get(RestResponseHandler handler) {
        new SyncHttpClient().get(BASE_URI + "/domain.json", buildRequestParams(initKey()), handler);
        API_URI = BASE_URI + "/api/v1/";
    }
}
