/*
 * Tracks the device position using the GPS and network providers. getLocation() returns the latest
 * fix stored by onLocationChanged; until a fix arrives, it falls back to the platform's last known
 * location, trying GPS first. start() registers this object for updates on the main looper, and
 * stop() must be called to unregister it. Every platform call that needs location permission is
 * guarded by permitted().
 */
package com.quarotro.islampro.helper.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * The device position from the platform's GPS and network providers: the last known fix, kept up
 * to date from start(), which asks for updates (with the location permission granted), to stop().
 */
public class GpsTracker implements LocationListener {
    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Either fine or coarse permission is enough, and this one check guards start(),
     * canGetLocation() and getLocation().
     */
    private boolean permitted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (!permitted()) {
            return;
        }
        // Each enabled provider gets its own registration, so fixes from both providers arrive
        // through onLocationChanged and whichever comes last replaces the stored one.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Asks for at most one update every 60000 ms, and only after at least 10 metres of
                // movement; callbacks run on the main thread.
                locationManager.requestLocationUpdates(provider, 60000, 10, this, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        // Removes the registrations made by start() for both providers at once.
        locationManager.removeUpdates(this);
    }

    public boolean canGetLocation() {
        return permitted() && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        // The providers' last known locations are consulted only while no fix is stored. The
        // method returns null when nothing is known or permission is missing.
        if (location == null && permitted()) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                    break;
                }
            }
        }
        return location;
    }

    public double getLatitude() {
        return getLocation().getLatitude();
    }

    public double getLongitude() {
        return getLocation().getLongitude();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Runs on the main looper given in start() and replaces the fix that getLocation()
        // returns.
        this.location = location;
    }
}
