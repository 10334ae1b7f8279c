/*
 * Sends a tester's login through the SDK's cached request queue and reads the stored answer back
 * from that cache. send and getCached both pass this class, PATH and an empty suffix, so both name
 * the same request. newRequest gives it its POST method and cache key. parseCacheEntry turns a
 * stored entry into JsonData. captchaUrl builds the address of the captcha image that goes with
 * the captcha field.
 */
package com.bugtags.library.rest;

import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.network.CacheRequest;
import com.bugtags.library.network.CacheRequestBuilder;
import com.bugtags.library.network.CacheUtils;
import com.bugtags.library.network.CachedHttp;
import com.bugtags.library.network.JsonCacheRequest;
import com.bugtags.library.network.RequestFactory;
import com.bugtags.library.utils.JsonData;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;

// Logs a tester in; the last answer (token and user) is kept in the request cache until logout.
public class LoginRequest implements RequestFactory {
    public static final String PATH = "/users/login";
    public static final int CAPTCHA_NEEDED = 100103;

    public static void send(String username, String password, String captcha,
                            Response.Listener<JsonData> listener, Response.ErrorListener errorListener) {
        // The empty suffix must match getCached's, or the answer would be stored under a key that
        // getCached never looks up.
        JsonCacheRequest request = new JsonCacheRequest(CacheUtils.createRequest(LoginRequest.class, PATH, ""), listener, errorListener);
        request.addParam("username", username);
        request.addParam("password", password);
        request.addParam("captcha", captcha);
        CachedHttp.addToQueue(request);
    }

    public static JsonData getCached() {
        return (JsonData) CacheUtils.loadAndParse(LoginRequest.class, PATH, "");
    }

    public static String captchaUrl() {
        // The current time in milliseconds makes calls a millisecond or more apart give different
        // addresses for the same uuid.
        return SdkConfig.getApiUrl() + "/users/captcha?uuid=" + SdkConfig.getUuid() + "&t=" + System.currentTimeMillis();
    }

    @Override
    public CacheRequest newRequest(String path, String suffix) {
        return new CacheRequestBuilder()
                .setPath(path)
                .setMethod(Request.Method.POST)
                .setKey(CacheUtils.createCacheKey(SdkConfig.getApiUrl(), path, SdkConfig.getAppKey() + suffix))
                .build();
    }

    @Override
    public Object parseCacheEntry(Cache.Entry entry) {
        // An absent entry gives null instead of an exception; the bytes are decoded with the
        // platform's default charset, since this String constructor names none.
        return entry == null ? null : JsonData.parse(new String(entry.data));
    }
}
