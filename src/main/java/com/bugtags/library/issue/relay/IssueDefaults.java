/*
 * Builds the two JSON blocks attached to an issue: app and SDK identity read from SdkConfig and
 * AppUtil, and the device's current locale and time zone. Each call builds a new object, so values
 * are read at call time.
 */
package com.bugtags.library.issue.relay;

import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.utils.AppUtil;
import com.bugtags.library.utils.JsonData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class IssueDefaults {

    public static JsonData baseInfo() {
        HashMap info = new HashMap();
        info.put("app_key", SdkConfig.getAppKey());
        info.put("package", SdkConfig.getApplication().getPackageName());
        info.put("version_name", AppUtil.getVersionName());
        // An int taken from AppUtil, which stays 0 until AppUtil.init has read the package info.
        info.put("version_code", AppUtil.getVersionCode());
        info.put("sdk_version", SdkConfig.getSdkVersion());
        info.put("os_type", SdkConfig.getOsType());
        info.put("uuid", SdkConfig.getUuid());
        return new JsonData(new JSONObject(info));
    }

    public static JsonData extraInfo() {
        HashMap info = new HashMap();
        // Locale.toString gives forms like en_US, and the time zone is written as its ID, for
        // example Asia/Shanghai.
        info.put("lang", Locale.getDefault().toString());
        info.put("time_zone", TimeZone.getDefault().getID());
        return new JsonData(new JSONObject(info));
    }
}
