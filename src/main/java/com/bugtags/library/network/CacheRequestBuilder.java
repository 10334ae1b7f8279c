package com.bugtags.library.network;

public class CacheRequestBuilder {
    String baseUrl;
    String path;
    String key;
    int priority;
    CachePolicy policy;

    public  CacheRequestBuilder()
    {
        baseUrl = HttpConfig.baseUrl;
        path = "";
        priority = 0;
        policy = new CachePolicyBuilder().build();
    }

    public CacheRequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public CacheRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public CacheRequest build() {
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
