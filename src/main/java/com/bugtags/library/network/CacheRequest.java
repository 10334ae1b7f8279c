/*
 * Immutable description of a cacheable call: its full URL, HTTP method, cache key and policy, all
 * taken from a CacheRequestBuilder.
 */
package com.bugtags.library.network;

import com.android.volley.Request;

public class CacheRequest {
    private String url;
    private CachePolicy policy;
    private String key;
    private int method = Request.Method.GET;

    public CacheRequest(CacheRequestBuilder builder)
    {
        // The URL is plain concatenation, e.g. base "api/" with path "items" gives "api/items".
        this.url = builder.baseUrl + builder.path;
        this.key = builder.key;
        this.policy = builder.policy;
        this.method = builder.method;
    }

    public String getUrl() {
        return url;
    }

    public CachePolicy getPolicy() {
        return policy;
    }

    public String getKey() {
        return key;
    }

    public int getMethod() {
        return method;
    }
}
