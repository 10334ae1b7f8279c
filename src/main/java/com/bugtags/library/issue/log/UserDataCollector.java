/*
 * Keeps pairs in one class-wide, insertion-ordered map; put and collect both lock the class, and a
 * repeated key replaces its value but keeps its first place.
 */
package com.bugtags.library.issue.log;

import org.json.JSONObject;

import java.util.LinkedHashMap;

// The key/value pairs of the issue's user_data.
public class UserDataCollector {
    private static final LinkedHashMap data = new LinkedHashMap();

    public static synchronized void put(String key, String value) {
        data.put(key, value);
    }

    public static synchronized String collect() {
        return new JSONObject(data).toString();
    }
}
