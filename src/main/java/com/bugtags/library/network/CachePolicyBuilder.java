/*
 * Holds policy defaults, ACTIVE mode and a ttl of 0, and builds a CachePolicy from them.
 */
package com.bugtags.library.network;

public class CachePolicyBuilder {
    int ttl = 0;
    CacheMode mode = CacheMode.ACTIVE;

    public CachePolicy build() {
        return new CachePolicy(this);
    }
}
