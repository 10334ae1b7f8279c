/*
 * Static, process-wide SDK settings. init fills them from the application, the options, the
 * environment, the device id and a cached token. The API URL is derived from a host template.
 * Request headers are rebuilt from the current values on every getHeaders call. saveAccessToken
 * and setLang push a rebuilt HttpConfig to CachedHttp so later requests carry the new values.
 */
package com.bugtags.library.biz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bugtags.library.BugtagsOptions;
import com.bugtags.library.BugtagsService;
import com.bugtags.library.network.CachedHttp;
import com.bugtags.library.network.HttpConfig;
import com.bugtags.library.network.HttpConfigBuilder;
import com.bugtags.library.utils.DeviceIdUtil;
import com.bugtags.library.utils.Logger;
import com.bugtags.library.utils.PrefsUtil;

import java.util.HashMap;
import java.util.Locale;

public class SdkConfig {
    private static String apiUrlTemplate = "{HOST}/api";
    /**
     * Holds the unfilled template until init replaces the host placeholder.
     */
    private static String apiUrl = apiUrlTemplate;
    /**
     * Sent unchanged as the "os-type" header, as the string "2".
     */
    private static int osType = 2;
    private static String sdkVersion = "1.0.5";
    private static String appKey = "";
    private static String uuid = "";
    private static String lang = "";
    private static String packageName;
    private static String accessToken = "";
    /**
     * Null until init, so isNotProduction throws a NullPointerException before then.
     */
    private static ImageUrlHelper.Environment environment;
    private static int invokeEventType;
    private static Application application;
    private static boolean trackingConsoleLog;
    private static boolean trackingCrashLog;
    private static boolean trackingUserSteps;
    private static boolean trackingLocation;

    /**
     * The event type is stored even before init. Without an application the service is not told
     * and only a warning is logged, so the stored type is not delivered.
     */
    public static void setInvokeEvent(int eventType, boolean startFlag) {
        invokeEventType = eventType;
        Context context = getApplication();
        if (context != null) {
            Intent intent = new Intent(context, BugtagsService.class);
            intent.putExtra("start_type", 9);
            intent.putExtra("invocation_event_type", eventType);
            intent.putExtra("invocation_event_start_type", startFlag);
            context.startService(intent);
        } else {
            Log.w("Bugtags", "*****Warning! Method:setInvokeEvent should be called after Bugtags.start!*****");
        }
    }

    /**
     * options and environment are dereferenced straight away, so both must be non-null. Tracking
     * flags set earlier through the setters are overwritten here.
     */
    public static void init(Application application, String appKey, String packageName, ImageUrlHelper.Environment environment, BugtagsOptions options) {
        SdkConfig.trackingConsoleLog = options.isTrackingConsoleLog();
        SdkConfig.trackingCrashLog = options.isTrackingCrashLog();
        SdkConfig.trackingUserSteps = options.isTrackingUserSteps();
        SdkConfig.trackingLocation = options.isTrackingLocation();
        SdkConfig.environment = environment;
        apiUrl = apiUrlTemplate.replace("{HOST}", System.getProperty("bugtags.host", SdkConfig.environment.getUrl()));
        SdkConfig.application = application;
        SdkConfig.appKey = appKey;
        uuid = DeviceIdUtil.getUuid(application);
        lang = Locale.getDefault().toString();
        // Restores the token saved by saveAccessToken, or "" when none was saved, so the first
        // requests can already send it.
        accessToken = PrefsUtil.getPreferences(application).getString("x-com.bugtags.library-access_token", "");
        SdkConfig.packageName = packageName;
        // the token itself is never written to the log
        Logger.log("SdkConfig", "Try load access_token from cache : " + (TextUtils.isEmpty(accessToken) ? "" : "***"));
    }

    public static void saveAccessToken(String accessToken) {
        SdkConfig.accessToken = accessToken;
        // commit writes to preferences synchronously, so the token is stored before the config is
        // rebuilt.
        PrefsUtil.getEditor(application).putString("x-com.bugtags.library-access_token", accessToken).commit();
        Logger.log("SdkConfig", "Save access_token: " + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        // Headers are rebuilt from the new token and pushed to the running CachedHttp instance;
        // this relies on CachedHttp having been started.
        HttpConfig config = new HttpConfigBuilder()
                .setBaseUrl(getApiUrl())
                .setHeaders(getHeaders())
                .build();
        CachedHttp.getInstance().setConfig(config);
    }

    public static void setTrackingCrashLog(boolean tracking) {
        trackingCrashLog = tracking;
    }

    public static boolean isTrackingCrashLog() {
        return trackingCrashLog;
    }

    public static void setLang(String lang) {
        // Empty or unchanged values return early, so repeated calls with the same language do not
        // rebuild the HTTP config.
        if (TextUtils.isEmpty(lang) || lang.equals(SdkConfig.lang)) {
            return;
        }
        SdkConfig.lang = lang;
        HttpConfig config = new HttpConfigBuilder()
                .setBaseUrl(getApiUrl())
                .setHeaders(getHeaders())
                .build();
        CachedHttp.getInstance().setConfig(config);
    }

    public static void setTrackingConsoleLog(boolean tracking) {
        trackingConsoleLog = tracking;
    }

    public static boolean isTrackingConsoleLog() {
        return trackingConsoleLog;
    }

    public static void setTrackingUserSteps(boolean tracking) {
        trackingUserSteps = tracking;
    }

    public static boolean isTrackingUserSteps() {
        return trackingUserSteps;
    }

    public static boolean isTrackingLocation() {
        return trackingLocation;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static boolean isNotProduction() {
        return !environment.equals(ImageUrlHelper.Environment.PRODUCTION);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static int getOsType() {
        return osType;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getUuid() {
        return uuid;
    }

    /**
     * A fresh map on each call. Before init, uuid and lang are "" and app-key is "", while
     * access-token holds whatever was last set.
     */
    public static HashMap getHeaders() {
        HashMap headers = new HashMap();
        headers.put("uuid", getUuid());
        headers.put("access-token", getAccessToken());
        headers.put("sdk-version", getSdkVersion());
        headers.put("os-type", String.valueOf(getOsType()));
        headers.put("lang", lang);
        headers.put("app-key", getAppKey());
        return headers;
    }

    /**
     * The package name prefixes a fixed suffix: for "com.app" this gives
     * "com.app.com.bugtags.library.fab.cancel". Before init the prefix becomes "null".
     */
    public static String getCancelAction() {
        return String.format("%s.%s", SdkConfig.packageName, "com.bugtags.library.fab.cancel");
    }

    public static String getConfirmAction() {
        return String.format("%s.%s", SdkConfig.packageName, "com.bugtags.library.fab.confirm");
    }

    public static String getPortalAction() {
        return String.format("%s.%s", SdkConfig.packageName, "com.bugtags.library.fab.portal");
    }

    public static String getReportAction() {
        return String.format("%s.%s", SdkConfig.packageName, "com.bugtags.library.fab.report");
    }

    public static Application getApplication() {
        return application;
    }
}
