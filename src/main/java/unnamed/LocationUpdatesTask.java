package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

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
        if (activity.locationUpdates.isConnected() && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(activity.locationUpdates, activity.locationRequest, callback);
        }
    }
}
