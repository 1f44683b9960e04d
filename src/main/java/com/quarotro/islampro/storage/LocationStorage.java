/*
 * Snapshots the saved location and the calculation preferences into one immutable object. load()
 * returns null when nothing is saved, so callers must check the result. The time-zone figures come
 * from the device's default zone at the time of the call, not from the saved place.
 */
package com.quarotro.islampro.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;

import java.util.Date;
import java.util.TimeZone;

import unnamed.SavedLocation;

/** The saved location with the calculation settings, as the daily prayer-time worker reads them. */
public final class LocationStorage {
    /**
     * Kept as a string preference and parsed with Integer.parseInt, so a value that is not a
     * number makes load() throw NumberFormatException.
     */
    public final int calculationMethod;
    public final int mazhab;
    public final double latitude;
    public final double longitude;
    /**
     * Hours from UTC without daylight saving; for example, a raw offset of 10,800,000 ms gives 3.0
     * and a half-hour zone gives a fraction such as 5.5.
     */
    public final double timeZone;
    /**
     * 1 while the default zone is in daylight time at the moment load() runs, otherwise 0. It is
     * kept apart because timeZone holds only the raw offset.
     */
    public final int daylightSaving;

    private LocationStorage(int calculationMethod, int mazhab, double latitude, double longitude, double timeZone, int daylightSaving) {
        this.calculationMethod = calculationMethod;
        this.mazhab = mazhab;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
        this.daylightSaving = daylightSaving;
    }

    /** The saved location and settings, or null without a saved location. */
    public static LocationStorage load(Context context) {
        LocationInfo info = SavedLocation.loadLocation(context);
        if (info == null) {
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The zone is read once, so the offset and the daylight flag below describe the same zone
        // at the same call.
        TimeZone zone = TimeZone.getDefault();
        return new LocationStorage(
                Integer.parseInt(preferences.getString(context.getString(R.string.calculations_preference),
                        context.getString(R.string.calculations_default))),
                Integer.parseInt(preferences.getString(context.getString(R.string.mazhab_preference),
                        context.getString(R.string.mazhab_default))),
                info.getLatitude(), info.getLongitude(), zone.getRawOffset() / 3600000.0,
                zone.inDaylightTime(new Date()) ? 1 : 0);
    }

    /** Whether the azkar reminders are on. */
    public static boolean isAzkarReminderEnabled(Context context) {
        return SavedLocation.getBooleanPreference(context, R.string.azkar_notification_preference, R.bool.azkar_notification_default);
    }
}
