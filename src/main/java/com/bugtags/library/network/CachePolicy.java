package com.bugtags.library.network;

public class CachePolicy {
    private CacheMode mode;
    private int retries = 0;

    public CachePolicy(CachePolicyBuilder builder) {
        this.retries = builder.retries;
        this.mode = builder.mode;
    }

    public int getRetries() {
        return retries;
    }

    public CacheMode getMode() {
        return mode;
    }
}
