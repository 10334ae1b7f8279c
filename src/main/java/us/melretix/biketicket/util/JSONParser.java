/*
 * Reads CityInfo lists from the object stored under a key of a JSON text. getJSONParserResult
 * turns each member into one entry, with the member name as the id. getJSONParserResultArray
 * builds one list per member, keyed by the member name. Every call parses the whole text again.
 */
package us.melretix.biketicket.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.melretix.biketicket.model.CityInfo;

/**
 * Reads the area asset: {"area0": {id: name, ...}, "area1": {parentId: [[id, name], ...], ...}, "area2": ...}.
 */
public class JSONParser {

    public List<CityInfo> getJSONParserResult(String json, String key) {
        List<CityInfo> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : object(json, key).entrySet()) {
            // Each member value must be a JSON primitive, since getAsString throws for objects and
            // arrays.
            list.add(new CityInfo(entry.getKey(), entry.getValue().getAsString()));
        }
        return list;
    }

    public HashMap<String, List<CityInfo>> getJSONParserResultArray(String json, String key) {
        HashMap<String, List<CityInfo>> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object(json, key).entrySet()) {
            List<CityInfo> list = new ArrayList<>();
            for (JsonElement item : entry.getValue().getAsJsonArray()) {
                JsonArray pair = item.getAsJsonArray();
                // Only the first two elements of each pair are read: for example ["11", "A"] gives
                // CityInfo("11", "A"), and a pair with fewer than two elements throws.
                list.add(new CityInfo(pair.get(0).getAsString(), pair.get(1).getAsString()));
            }
            map.put(entry.getKey(), list);
        }
        return map;
    }

    private JsonObject object(String json, String key) {
        // When the key is absent, Gson's getAsJsonObject returns null, so the callers' entrySet
        // call throws NullPointerException.
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject(key);
    }
}
