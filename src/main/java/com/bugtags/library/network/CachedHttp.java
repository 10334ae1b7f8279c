/*
 * Process-wide HTTP front end over Volley. start must run first: it stores the config and creates
 * two disk-cached queues, a 5 MB one that addToQueue uses and a 40 MB one behind the ImageLoader.
 * addToQueue copies the configured headers into HeaderSink requests before queueing them, and the
 * static image helpers route through the shared ImageLoader. Until start runs, getQueue and
 * getImageLoader throw IllegalStateException.
 */
package com.bugtags.library.network;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ImageView;

import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.ui.rounded.CircleImageView;
import com.bugtags.library.utils.FileUtil;
import com.bugtags.library.utils.Logger;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class CachedHttp {

    private Application application;

    private RequestQueue smallCacheQueue;
    private RequestQueue largeCacheQueue;

    private ImageLoader imageLoader;

    private HttpConfig config;

    public static CachedHttp getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * size is the disk cache limit in bytes, e.g. 5 * 1024 * 1024 = 5242880.
     */
    private RequestQueue createQueue(Context context, String cachePath, int size) {
        String httpUserAgent = "volley/0";

        File cacheDir = new File(cachePath);

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            httpUserAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        BaseHttpStack stack = new HurlStack();

        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, size), network);
        // The queue is started here, so its dispatchers run from creation on.
        queue.start();
        return queue;
    }

    public static void start(Application application, HttpConfig config) {
        getInstance().init(application, config);
    }

    public static void loadImage(ImageView imageView, String url) {
        Logger.log("CachedHttp", "str: " + url);
        // Volley's ImageLoader.get must be called on the main thread; the listener hears back at
        // once with any cached bitmap, then again when loading ends.
        getInstance().getImageLoader().get(url, new ImageViewListener(imageView));
    }

    private void applyHeaders(HeaderSink headerSink) {
        // With no config or header map, no headers are added; each value must be a String or the
        // cast throws.
        if (config == null) {
            return;
        }
        HashMap map = config.getHeaders();
        if (map == null) {
            return;
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            headerSink.setHeader(key, (String) map.get(key));
        }
    }


    public static void loadCircleImage(CircleImageView circleImageView, String url) {
        Logger.log("CachedHttp", "str: " + url);
        getInstance().getImageLoader().get(url, new CircleImageListener(circleImageView));
    }

    public static void addToQueue(Request request) {
        if (request instanceof HeaderSink) {
            // Headers are copied when the request is queued, so setConfig only affects requests
            // added afterwards.
            getInstance().applyHeaders((HeaderSink) request);
        }
        // Requests always go to the 5 MB queue; images use the 40 MB one through the image loader.
        getInstance().getQueue().add(request);
    }

    private void init(Application application, HttpConfig config) {
        this.application = application;
        if (config == null) {
            // Building a default config also resets the static HttpConfig.baseUrl to an empty
            // string.
            config = new HttpConfigBuilder().build();
        }
        // Volley debug logging is on outside production builds.
        VolleyLog.DEBUG = SdkConfig.isNotProduction();
        this.config = config;
        smallCacheQueue = createQueue(application, FileUtil.getRequestCachePath(), 5 * 1024 * 1024);
        largeCacheQueue = createQueue(application, FileUtil.getImageCachePath(), 40 * 1024 * 1024);
        // The loader's disk cache is the 40 MB queue, while decoded bitmaps are kept in memory by
        // BitmapCacheAdapter.
        imageLoader = new ImageLoader(largeCacheQueue, new BitmapCacheAdapter(this));
    }

    public void setConfig(HttpConfig config) {
        // Replaces the config used for headers; the static base URL was already set when that
        // config was built.
        this.config = config;
    }

    public RequestQueue getQueue() {
        if (smallCacheQueue == null) {
            throw new IllegalStateException("CachedHttp.start should be call before any other operation");
        }
        return smallCacheQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("CachedHttp.start should be call before any other operation");
        }
        return imageLoader;
    }
}
