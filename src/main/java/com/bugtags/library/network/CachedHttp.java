package com.bugtags.library.network;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.widget.ImageView;

import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.ui.rounded.CircleImageView;
import com.bugtags.library.utils.FileUtils;
import com.bugtags.library.utils.Logger;
import com.bugtags.library.vender.volley.Request;
import com.bugtags.library.vender.volley.RequestQueue;
import com.bugtags.library.vender.volley.VolleyLog;
import com.bugtags.library.vender.volley.toolbox.BasicNetwork;
import com.bugtags.library.vender.volley.toolbox.DiskBasedCache;
import com.bugtags.library.vender.volley.toolbox.HttpClientStack;
import com.bugtags.library.vender.volley.toolbox.HttpStack;
import com.bugtags.library.vender.volley.toolbox.HurlStack;
import com.bugtags.library.vender.volley.toolbox.ImageLoader;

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

        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(httpUserAgent));
        }

        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, size), network);
        queue.a();
        return queue;
    }

    public static void start(Application application, HttpConfig config) {
        getInstance().init(application, config);
    }

    public static void loadImage(ImageView imageView, String str) {
        Logger.log("CachedHttp", "str: " + str);
        getInstance().getImageLoader().get(str, new ImageViewListener(imageView));
    }

    private void applyHeaders(HeaderSink headerSink) {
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


    public static void loadCircleImage(CircleImageView circleImageView, String str) {
        Logger.log("CachedHttp", "str: " + str);
        getInstance().getImageLoader().get(str, new CircleImageListener(circleImageView));
    }

    public static void addToQueue(Request request) {
        if (request instanceof HeaderSink) {
            getInstance().applyHeaders((HeaderSink) request);
        }
        getInstance().getQueue().add(request);
    }

    private void init(Application application, HttpConfig config) {
        this.application = application;
        if (config == null) {
            config = new HttpConfigBuilder().build();
        }
        VolleyLog.b = SdkConfig.isNotProduction();
        this.config = config;
        smallCacheQueue = createQueue(application, FileUtils.getRequestCachePath(), 5 * 1024 * 1024);
        largeCacheQueue = createQueue(application, FileUtils.getImageCachePath(), 40 * 1024 * 1024);
        imageLoader = new ImageLoader(largeCacheQueue, new BitmapCacheAdapter(this));
    }

    public void setConfig(HttpConfig config) {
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
