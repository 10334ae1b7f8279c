/*
 * Adapts an in-memory cache to Volley's ImageLoader bitmap cache, so the shared image loader in
 * CachedHttp can reuse decoded bitmaps under the keys the loader passes in.
 */
package com.bugtags.library.network;

import android.graphics.Bitmap;

import com.bugtags.library.utils.MemoryCache;
import com.android.volley.toolbox.ImageLoader;

class BitmapCacheAdapter implements ImageLoader.ImageCache {
    private final MemoryCache cache;
    final CachedHttp cachedHttp;

    BitmapCacheAdapter(CachedHttp cachedHttp) {
        this.cachedHttp = cachedHttp;
        cache = new MemoryCache(20);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return (Bitmap) cache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
