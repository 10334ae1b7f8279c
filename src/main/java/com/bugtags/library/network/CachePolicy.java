/*
 * Immutable pair of cache mode and ttl, copied once from a CachePolicyBuilder when it is
 * constructed.
 */
package com.bugtags.library.network;

public class CachePolicy {
    private CacheMode mode;
    private int ttl = 0;

    public CachePolicy(CachePolicyBuilder builder) {
        this.ttl = builder.ttl;
        this.mode = builder.mode;
    }

    public int getTtl() {
        return ttl;
    }

    public CacheMode getMode() {
        return mode;
    }
}
