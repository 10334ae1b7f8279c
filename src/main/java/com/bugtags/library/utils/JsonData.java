/*
 * Wraps an org.json object with lenient accessors and can stream itself through an
 * IssueJsonWriter. parse and getJson fall back to an empty object instead of throwing, and writeTo
 * walks nested objects and arrays recursively.
 */
package com.bugtags.library.utils;

import com.bugtags.library.issue.IssueJsonWriter;
import com.bugtags.library.issue.JsonWritable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

// A JSON object whose getters never return null: an absent key reads as "", 0 or an empty object.
public class JsonData implements JsonWritable {
    private final JSONObject json;

    public JsonData(JSONObject json) {
        this.json = json;
    }

    /**
     * Any text that is not a JSON object, such as "[1]" or bad syntax, yields an empty object
     * rather than an exception.
     */
    public static JsonData parse(String raw) {
        try {
            return new JsonData(new JSONObject(raw));
        } catch (JSONException e) {
            return new JsonData(new JSONObject());
        }
    }

    public JsonData getJson(String key) {
        // optJSONObject returns null both for a missing key and for a value that isn't an object,
        // such as a string, and both then read as an empty object.
        JSONObject value = json.optJSONObject(key);
        return new JsonData(value != null ? value : new JSONObject());
    }

    public String getString(String key) {
        // isNull is true for a missing key and for an explicit JSON null, so neither becomes the
        // text null. Other values are converted to text, so 5 gives "5".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public int getInt(String key) {
        // optInt gives 0 for a missing or non-numeric value, and truncates a number such as 2.9 to
        // 2.
        return json.optInt(key);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public int size() {
        return json.length();
    }

    public Iterator keys() {
        return json.keys();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public void writeTo(IssueJsonWriter writer) throws IOException {
        write(writer, json);
    }

    /**
     * The recursion mirrors the JSON tree. Each object or array is opened, its children are
     * written through this same method, and then it is closed.
     */
    private static void write(IssueJsonWriter writer, Object value) throws IOException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            writer.beginObject();
            for (Iterator keys = object.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                writer.key(key);
                write(writer, object.opt(key));
            }
            writer.endObject();
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            writer.beginArray();
            for (int i = 0; i < array.length(); i++) {
                write(writer, array.opt(i));
            }
            writer.endArray();
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value == null || value == JSONObject.NULL) {
            writer.nullValue();
        } else {
            // Anything else, strings included, is written as its toString text.
            writer.value(value.toString());
        }
    }
}
