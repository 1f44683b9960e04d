/*
 * Stores the user's single location as JSON in the private settings file, together with its
 * rounded qibla bearing, and reads it back. Saving then goes on to PrayerAlarmHelper, the
 * countdown notifications and the prayer widget. getBooleanPreference and reportError are helpers
 * that other classes use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.quarotro.islampro.model.LocationInfo;

/** The one saved location of the user, and small preference and error helpers. */
public final class SavedLocation {
    static final String SETTINGS = "application_settings";
    static final String LOCATION_KEY = "location_info";
    /**
     * The Kaaba's coordinates in degrees; qiblaBearing measures toward this point.
     */
    static final double KAABA_LATITUDE = 21.4225;
    static final double KAABA_LONGITUDE = 39.8262;

    private SavedLocation() {
    }

    /** The saved location, or null when none is saved. */
    public static LocationInfo loadLocation(Context context) {
        String json = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(LOCATION_KEY, null);
        // A stored string that Gson cannot parse throws instead of giving null.
        return json == null ? null : new Gson().fromJson(json, LocationInfo.class);
    }

    /**
     * Saves the user's location with its qibla bearing, then brings the prayer notifications,
     * the countdown and the prayer widget in step with it.
     */
    public static void saveLocation(Context context, LocationInfo info) {
        // commit writes before returning, so the new location and bearing are stored before the
        // follow-up work below starts.
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(LOCATION_KEY, new Gson().toJson(info))
                .putInt("quibla_degree", (int) Math.round(qiblaBearing(info.getLatitude(), info.getLongitude())))
                .commit();
        PrayerAlarmHelper.updateAlarms(context, 0, true);
        if (getBooleanPreference(context, com.quarotro.islampro.R.string.countdown_notification_preference,
                com.quarotro.islampro.R.bool.countdown_notification_preference_default)) {
            CountdownNotifications.start(context);
        }
        context.sendBroadcast(new android.content.Intent(context, com.quarotro.islampro.ui.widget.PrayerWidget.class)
                .setAction("prayer.change.action"));
    }

    /** The initial great-circle bearing from the place to the Kaaba, in degrees clockwise from north. */
    static double qiblaBearing(double latitude, double longitude) {
        // Uses the initial-bearing formula atan2(sin Δλ, cos φ tan φK − sin φ cos Δλ). At latitude
        // 0 on the Kaaba's longitude, Δλ is 0, so atan2(0, positive) gives 0°, due north.
        double phi = Math.toRadians(latitude);
        double phiK = Math.toRadians(KAABA_LATITUDE);
        double deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude);
        double q = Math.toDegrees(Math.atan2(Math.sin(deltaLambda),
                Math.cos(phi) * Math.tan(phiK) - Math.sin(phi) * Math.cos(deltaLambda)));
        // atan2 returns −180° to 180°; adding 360 and taking the remainder maps that to 0–360, so
        // −60 becomes 300.
        return (q + 360) % 360;
    }

    public static boolean getBooleanPreference(Context context, int keyRes, int defaultRes) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key is unset, the default comes from the boolean resource.
        return preferences.getBoolean(context.getString(keyRes), context.getResources().getBoolean(defaultRes));
    }

    public static void reportError(Context context, String event, Throwable throwable) {
        try {
            Log.e("SavedLocation", event, throwable);
            EventProperties properties = new EventProperties();
            // A throwable without a message is sent as the text "null"; a null throwable puts a
            // null value.
            properties.values.put("message", throwable == null ? null : String.valueOf(throwable.getMessage()));
            Analytics.getInstance(context).logEvent(event, properties);
        } catch (RuntimeException ignored) {
            // reporting an error never fails the caller
        }
    }
}
