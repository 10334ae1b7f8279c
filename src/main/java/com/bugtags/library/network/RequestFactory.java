/*
 * Contract used reflectively by CacheUtils: build a CacheRequest for a path and suffix, and turn
 * its cache entry, possibly null, into a result.
 */
package com.bugtags.library.network;

import com.android.volley.Cache;

public interface RequestFactory {
    public CacheRequest newRequest(String path, String suffix);

    public Object parseCacheEntry(Cache.Entry entry);
}
