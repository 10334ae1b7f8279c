package com.bugtags.library.network;

import com.bugtags.library.vender.volley.Cache;

public interface RequestFactory {
    public CacheRequest newRequest(String path, String suffix);

    public Object parseCacheEntry(Cache.Entry entry);
}
