/*
 * The constructor does all the work. It starts a one-shot fused location request and, at the same
 * time, checks the device settings against that request. A fix arrives through the given callback
 * on the main looper. A settings failure that can be resolved opens the system dialog, whose
 * outcome returns to the activity under SETTINGS_RESOLUTION_REQUEST.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Looper;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.quarotro.islampro.model.LocationInfo;

/** Finds the device's current location for MainActivity and reads the saved one. */
public class LocationHelper {
    /** The request code of the location-settings resolution MainActivity.onActivityResult handles. */
    public static final int SETTINGS_RESOLUTION_REQUEST = 1;

    /**
     * The exact instance given to requestLocationUpdates; removing those updates needs this same
     * object.
     */
    public final LocationCallback callback;

    /**
     * Asks the fused location provider for one fix, delivered to the callback; when the device's
     * location settings stand in the way, shows the system's dialog to turn them on.
     */
    public LocationHelper(Activity activity, LocationCallback callback) {
        this.callback = callback;
        // Ten seconds is the desired interval, but setMaxUpdates(1) ends the request after the
        // first fix.
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 10000L)
                .setMaxUpdates(1).build();
        // Location permission must already be granted, or this call throws a SecurityException.
        LocationServices.getFusedLocationProviderClient(activity)
                .requestLocationUpdates(request, callback, Looper.getMainLooper());
        LocationServices.getSettingsClient(activity)
                .checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(request).build())
                .addOnFailureListener(activity, e -> {
                    // Failures that cannot be resolved are ignored; the request made above stays
                    // registered either way.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, SETTINGS_RESOLUTION_REQUEST);
                        } catch (IntentSender.SendIntentException ignored) {
                            // the settings dialog could not open: the pending request still waits for a fix
                        }
                    }
                });
    }
}
