/*
 * Builds CacheRequest values with defaults: GET, an empty path, a default policy, and a key equal
 * to the full URL.
 */
package com.bugtags.library.network;

import com.android.volley.Request;

public class CacheRequestBuilder {
    String baseUrl;
    String path;
    String key;
    int method;
    CachePolicy policy;

    public  CacheRequestBuilder()
    {
        // The base URL is read from the static HttpConfig field at this moment, so a later
        // HttpConfig does not change this builder.
        baseUrl = HttpConfig.baseUrl;
        path = "";
        method = Request.Method.GET;
        policy = new CachePolicyBuilder().build();
    }

    public CacheRequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public CacheRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public CacheRequest build() {
        // An unset key becomes baseUrl + path, the same string CacheRequest uses as its URL.
        if (key == null) {
            key = baseUrl + path;
        }
        return new CacheRequest(this);
    }

    public CacheRequestBuilder setKey(String key) {
        this.key = key;
        return this;
    }
}
