package us.melretix.biketicket.api;

import com.loopj.android.http.SyncHttpClient;

public final class DomainAPI extends BaseAPI {

    /**
     * The server's current hosts: {"api": ..., "web": ...}. Answered before it returns (DomainIntentService's worker
     * thread ends with onHandleIntent); the REST layer then follows the hosts that the handler stored.
     */
    public static void get(RestResponseHandler handler) {
        new SyncHttpClient().get(BASE_URI + "/domain.json", buildRequestParams(initKey()), handler);
        initUri();
    }
}
