/*
 * Thin static helpers: the language comes from the resources' current configuration, and saving a
 * location is passed on to SavedLocation.
 */
package com.quarotro.islampro.utils;

import android.content.Context;

import com.quarotro.islampro.model.LocationInfo;

import unnamed.SavedLocation;

/** The app language and the user's saved location. */
public final class AppSettings {
    private AppSettings() {
    }

    public static String getLanguage(Context context) {
        // Index 0 is the first, highest-priority entry of the locale list; only the language code
        // is returned, without a region.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static void saveLocation(Context context, LocationInfo info) {
        SavedLocation.saveLocation(context, info);
    }
}
