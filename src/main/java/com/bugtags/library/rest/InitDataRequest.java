/*
 * send and getCached both pass this class, the fixed path and an empty suffix to CacheUtils, so
 * they address the same cache entry. The class also serves as the RequestFactory that builds the
 * request and parses a cached entry.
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
import com.android.volley.Response;

// The app's data for the report screen (its members); the last answer is kept in the request cache.
public class InitDataRequest implements RequestFactory {
    private static final String PATH = "/apps/init";

    public static void send(Response.Listener<JsonData> listener, Response.ErrorListener errorListener) {
        CacheRequest request = CacheUtils.createRequest(InitDataRequest.class, PATH, "");
        CachedHttp.addToQueue(new JsonCacheRequest(request, listener, errorListener));
    }

    public static JsonData getCached() {
        return (JsonData) CacheUtils.loadAndParse(InitDataRequest.class, PATH, "");
    }

    @Override
    public CacheRequest newRequest(String path, String suffix) {
        // The cache key joins the API URL, the path, and the app key followed by the suffix, so a
        // different app key or API URL reads a separate entry.
        return new CacheRequestBuilder()
                .setPath(path)
                .setKey(CacheUtils.createCacheKey(SdkConfig.getApiUrl(), path, SdkConfig.getAppKey() + suffix))
                .build();
    }

    @Override
    public Object parseCacheEntry(Cache.Entry entry) {
        // A missing entry gives null. Entry bytes are decoded with the platform's default charset,
        // and text that isn't a JSON object becomes an empty JsonData.
        return entry == null ? null : JsonData.parse(new String(entry.data));
    }
}
