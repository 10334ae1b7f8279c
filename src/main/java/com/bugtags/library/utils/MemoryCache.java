/*
 * Without a sizeOf override, LruCache counts each entry as 1, so maxSize is an entry count.
 */
package com.bugtags.library.utils;

import android.util.LruCache;

public class MemoryCache extends LruCache<String, Object> {

    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
