/*
 * collect records the device make, model, OS release, API level and the current free and total
 * Runtime heap in bytes. writeTo wraps the map in a JSONObject and writes it through JsonData.
 */
package com.bugtags.library.issue;

import android.os.Build;

import com.bugtags.library.utils.JsonData;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

public class DeviceState implements JsonWritable {
    /**
     * Each collect overwrites the same six keys, so only the latest values remain.
     */
    private final HashMap state = new HashMap();

    public void collect() {
        Runtime runtime = Runtime.getRuntime();
        state.put("manufacturer", Build.MANUFACTURER);
        state.put("model", Build.MODEL);
        state.put("os_version", Build.VERSION.RELEASE);
        state.put("api_level", Build.VERSION.SDK_INT);
        state.put("memory_free", runtime.freeMemory());
        state.put("memory_total", runtime.totalMemory());
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        new JsonData(new JSONObject(state)).writeTo(writer);
    }
}
