/*
 * Application entry that sets up the app's libraries once per process and exposes the application
 * context statically. onCreate stores the context first, then sets up the API base URI, Fresco,
 * the Universal Image Loader, Bugtags and UMeng push registration. The push callbacks only log.
 */
package us.melretix.biketicket;

import android.app.Application;
import android.content.Context;

import com.bugtags.library.Bugtags;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.util.BikeLog;

public class BikeApplication extends Application {

    private static final String LogTag = BikeApplication.class.getSimpleName();
    private static final String BUGTAGS_APP_KEY = "biketicket_android";
    /**
     * Set in onCreate, so getContext returns null before that runs.
     */
    private static Context context;

    /** WeChat pay result set by the pay callback (BaseResp.errCode: 0 paid, -1 error, -2 cancelled); 1 while none is pending. */
    public int WXPayStatus = 1;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the other setup calls, so getContext already works for anything that runs
        // after this point.
        context = getApplicationContext();
        BaseAPI.initUri();
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Bugtags.start(BUGTAGS_APP_KEY, this, Bugtags.BTGInvocationEventBubble);
        // Registration reports back asynchronously; success logs the device token and failure logs
        // both strings it receives.
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                BikeLog.d(LogTag, "push device token > " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                BikeLog.d(LogTag, "push register failed > " + s + " " + s1);
            }
        });
    }
}
