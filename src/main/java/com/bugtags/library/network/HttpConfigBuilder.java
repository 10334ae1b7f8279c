/*
 * Collects the base URL, empty by default, and an optional header map for HttpConfig; a null map
 * means CachedHttp adds no headers.
 */
package com.bugtags.library.network;

import java.util.HashMap;

public class HttpConfigBuilder {
    String baseUrl = "";
    HashMap headers;

    public HttpConfigBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpConfigBuilder setHeaders(HashMap headers) {
        this.headers = headers;
        return this;
    }

    public HttpConfig build() {
        return new HttpConfig(this);
    }
}
