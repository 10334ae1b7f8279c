package com.bugtags.library.utils;

import android.content.Context;

import java.util.UUID;

public class DeviceIdUtil {

    // a random id, made once and kept in the SDK's preferences
    public static String getUuid(Context context) {
        String uuid = PrefsUtil.getPreferences(context).getString("x-com.bugtags.library-uuid", "");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.getEditor(context).putString("x-com.bugtags.library-uuid", uuid).commit();
        }
        return uuid;
    }
}
