package com.bugtags.library.network;

/**
 * Decides who sets cache lifetimes: the request's policy or the server headers.
 */
public enum CacheMode {

    /**
     * Cache entries are built by CacheUtils.buildCacheEntry
     */
    ACTIVE,

    /**
     * Cache entries follow the response's cache headers
     */
    PASSIVE
}
