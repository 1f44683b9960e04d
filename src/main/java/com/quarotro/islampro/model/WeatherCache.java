/*
 * Persists the last forecast as a single JSON string under the key "cache". A new cache records
 * the fetch time and the place's coordinates. restore() rebuilds the cache and attaches the
 * location saved at that moment, which isCacheValid() compares against; since currentLocation is
 * set nowhere else, validity only means something on a restored cache.
 */
package com.quarotro.islampro.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

import unnamed.SavedLocation;

/** The last fetched forecast with the place and time it was fetched for (prefs "weather_cache"). */
public class WeatherCache {
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms.
     */
    static final long MAX_AGE_MS = 3 * 60 * 60 * 1000L;

    public long savedAt;
    public float latitude;
    public float longitude;
    public ArrayList<Weather> weatherList;
    /** the saved location when restored; not stored */
    transient LocationInfo currentLocation;

    public WeatherCache(ArrayList<Weather> weatherList, LocationInfo location) {
        this.weatherList = weatherList;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.savedAt = System.currentTimeMillis();
    }

    public static WeatherCache restore(Context context) {
        String json = context.getSharedPreferences("weather_cache", Context.MODE_PRIVATE).getString("cache", null);
        if (json == null) {
            return null;
        }
        WeatherCache cache = new Gson().fromJson(json, WeatherCache.class);
        // Attached after parsing because the transient field is never in the JSON. It is null when
        // no location is saved, which makes isCacheValid() false.
        cache.currentLocation = SavedLocation.loadLocation(context);
        return cache;
    }

    public void save(Context context) {
        context.getSharedPreferences("weather_cache", Context.MODE_PRIVATE).edit().putString("cache", new Gson().toJson(this)).apply();
    }

    /** Fetched less than three hours ago for the location saved now. */
    public boolean isCacheValid() {
        long age = System.currentTimeMillis() - savedAt;
        // The check age >= 0 rejects a savedAt in the future, for example after the clock was set
        // back. Coordinates must match exactly as floats, so any change to the saved location
        // invalidates the forecast.
        return age >= 0 && age < MAX_AGE_MS && currentLocation != null
                && currentLocation.getLatitude() == latitude && currentLocation.getLongitude() == longitude;
    }

    public ArrayList<Weather> getWeatherList() {
        return weatherList;
    }
}
