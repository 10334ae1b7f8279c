/*
 * Holds default request headers; constructing one also overwrites the shared static base URL read
 * by every later CacheRequestBuilder.
 */
package com.bugtags.library.network;

import java.util.HashMap;

public class HttpConfig {
    public static String baseUrl;
    private HashMap headers;

    public HttpConfig(HttpConfigBuilder builder) {
        baseUrl = builder.baseUrl;
        headers = builder.headers;
    }

    public HashMap getHeaders() {
        return headers;
    }
}
