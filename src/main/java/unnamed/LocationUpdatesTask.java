/*
 * Registers the listener through the older FusedLocationApi only when the client is already
 * connected and permissions are held. Otherwise it does nothing and does not retry.
 */
package unnamed;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.quarotro.islampro.ui.activity.CompassActivity;

/** Registers CompassActivity's listener for fused location updates, when permitted. */
public final class LocationUpdatesTask implements Runnable {
    private final CompassActivity activity;
    private final int kind;
    private final LocationListener callback;

    public LocationUpdatesTask(CompassActivity activity, int kind, LocationListener callback) {
        this.activity = activity;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both checks matter: requesting updates needs a connected client, and without the
        // permissions the call throws a SecurityException.
        if (activity.googleApiClient.isConnected() && PermissionUtils.hasRequiredPermissions(activity)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(activity.googleApiClient, activity.locationRequest, callback);
        }
    }
}
