/*
 * Stores the city list as one JSON string under "cities" in the private "_cache" preferences file,
 * so it survives restarts. Gson writes it and reads it back.
 */
package us.melretix.biketicket.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.model.City;

/** The city list as last fetched. */
public class AdCache {

    private final SharedPreferences preferences = BikeApplication.getContext().getSharedPreferences("_cache", Context.MODE_PRIVATE);

    public List<City> getCities() {
        // With nothing saved, the default "[]" parses to an empty list, so the first read gives no
        // null.
        return new Gson().fromJson(preferences.getString("cities", "[]"), new TypeToken<List<City>>() {
        }.getType());
    }

    public void saveCities(List<City> cities) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // read right after sees the new list.
        preferences.edit().putString("cities", new Gson().toJson(cities)).apply();
    }
}
