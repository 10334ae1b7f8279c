package com.bugtags.library.network;

public class CacheRequest {
    private String url;
    private CachePolicy policy;
    private String key;
    private int priority = 0;

    public CacheRequest(CacheRequestBuilder builder)
    {
        this.url = builder.baseUrl + builder.path;
        this.key = builder.key;
        this.policy = builder.policy;
        this.priority = builder.priority;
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

    public int getPriority() {
        return priority;
    }
}
