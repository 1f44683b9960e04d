package com.quarotro.islampro.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.j;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.a.i;
import com.google.android.gms.maps.a.y;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.g;
import com.google.android.gms.maps.l;
import com.google.android.gms.maps.m;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.quarotro.islampro.R;
import com.quarotro.islampro.helper.location.GpsTracker;
import com.quarotro.islampro.settings.AppSettings;
import com.quarotro.islampro.service.MapLocationListener;

/**
 * Receives the map callbacks and passes each chosen position to locationListener. The map field
 * stays null until a(c_2) assigns it, so a handler that uses map throws NullPointerException if it
 * runs before then.
 */
public class MapFragment extends SupportMapFragment implements c_2.b_2, c_2.c_3, c_2.d_2, c_2.e_2, com.google.android.gms.maps.e_2 {
    public MapLocationListener locationListener;
    private int playServicesRequestCode = -1;
    private c_2 map;
    private c_2.a_2 cameraListener;
    private Context context;
    private GpsTracker gpsTracker;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return super.a(inflater, group, bundle);
    }

    @Override
    public final void a(int requestCode, int resultCode, Intent intent) {
        super.a(requestCode, resultCode, intent);
        // Repeats the availability check when the Play services error dialog returns, so the map
        // can still load once the problem is resolved.
        if (requestCode == playServicesRequestCode)
            initMap();
    }

    @Override
    public final void a(Activity activity, AttributeSet set, Bundle bundle) {
        super.a(activity, set, bundle);
    }

    @Override
    public final void a(Bundle bundle) {
        super.a(bundle);
        // Both initMap, which casts this to Activity, and a(c_2), which uses it for the permission
        // checks, depend on this assignment having run first.
        context = i();

        gpsTracker = new GpsTracker(context);
        // Starts the tracker early so that a position can already be available as a fallback when
        // the map becomes ready.
        gpsTracker.start();
    }

    // Loads the map when Google Play services are available, otherwise shows the error dialog.
    private void initMap() {
        int availability = j.a(i().getApplicationContext());
        // Any nonzero result opens the error dialog with playServicesRequestCode, and a(int, int,
        // Intent) matches its result by that code.
        if (availability == 0)
            a(this);
        else
            j.a(availability, (Activity) context, playServicesRequestCode).show();
    }

    @Override
    public final boolean h_() {
        map.b();
        // Uses the map's own location only when c() is true and e() is non-null; otherwise it
        // falls back to the coordinates saved in AppSettings.
        a(addMarker(map.c() && map.e() != null ? new LatLng(map.e().getLatitude(), map.e().getLongitude()) : new LatLng(AppSettings.get(context).latitude, AppSettings.get(context).longitude)));
        return true;
    }

    @Override
    public final void a(LatLng latlng) {
        map.b();
        a(addMarker(latlng));
    }

    @Override
    public final void c(Bundle bundle) {
        super.c(bundle);
    }

    @Override
    public final void d() {
        super.d();
        initMap();
    }

    @Override
    public final void i_() {
        // Delegates to h_ so that both callbacks place the marker in the same way.
        h_();
    }

    @Override
    public final void a(c_2 googleMap) {
        map = googleMap;

        // Either fine or coarse permission is enough; with neither granted, map.d() is skipped.
        if (android.support.v4.a.a_2.a(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || android.support.v4.a.a_2.a(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            map.d();
        }

        g uiSettings = map.f();
        try {
            uiSettings.a.b();
            uiSettings = map.f();
            uiSettings.a.a();
        } catch (RemoteException remoteException) {
            throw new com.google.android.gms.maps.model.e_2(remoteException);
        }
        if (cameraListener != null) {
            try {
                if (cameraListener == null)
                    map.a.a((y) null);
                else
                    map.a.a(new m(cameraListener));
            } catch (RemoteException remoteException) {
                throw new com.google.android.gms.maps.model.e_2(remoteException);
            }
        }

        Location lastKnownLocation = map.e();
        LatLng userPosition = null;
        // Location accuracy is in metres, so a last fix at 100 m or worse is ignored and the GPS
        // tracker is tried instead.
        boolean hasLastLoc = lastKnownLocation != null && lastKnownLocation.getAccuracy() < 100f;
        if (hasLastLoc) {
            userPosition = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        } else if (gpsTracker != null && gpsTracker.canGetLocation() && gpsTracker.getLocation() != null) {
            userPosition = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        }

        if (userPosition != null) {
            CameraPosition.a_2 builder = CameraPosition.a();
            builder.a = userPosition;
            builder.b = 14;
            builder.d = 0;
            CameraPosition camera = builder.a();
            com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b_2.a(camera);
            try {
                map.a.c(cameraUpdate.a);
            } catch (RemoteException remoteException) {
                throw new com.google.android.gms.maps.model.e_2(remoteException);
            }
            // With a usable fix, the camera moves to it, a marker is added and the position is
            // reported.
            addMarker(userPosition);
            if (locationListener != null)
                locationListener.onLocationSelected(userPosition);
        } else {
            // Without a fix, the saved coordinates are only reported. No marker is added and the
            // camera does not move.
            LatLng pos = new LatLng(AppSettings.get(context).latitude, AppSettings.get(context).longitude);
            if (locationListener != null)
                locationListener.onLocationSelected(pos);
        }


        map.a((c_2.b_2) this);
        try {
            if (this == null)
                map.a.a((com.google.android.gms.maps.a.m) null);
            else
                map.a.a(new com.google.android.gms.maps.j(this));
        } catch (RemoteException remoteException) {
            throw new com.google.android.gms.maps.model.e_2(remoteException);
        }
        map.a((c_2.e_2) this);
        try {
            if (this == null)
                map.a.a((i) null);
            else
                map.a.a(new l(this));
        } catch (RemoteException remoteException) {
            throw new com.google.android.gms.maps.model.e_2(remoteException);
        }
    }

    @Override
    public final void a(com.google.android.gms.maps.model.c_2 marker) {
        // Each marker handled here reports its own position to locationListener.
        com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b_2.a(marker.a());
        try {
            map.a.b(cameraUpdate.a);
        } catch (RemoteException remoteException) {
            throw new com.google.android.gms.maps.model.e_2(remoteException);
        }
        if (locationListener != null)
            locationListener.onLocationSelected(marker.a());
    }

    private com.google.android.gms.maps.model.c_2 addMarker(LatLng latlng){
        // Every marker uses the R.drawable.placeholder icon.
        com.google.android.gms.maps.model.d_2 options = new com.google.android.gms.maps.model.d_2().a(latlng);
        options.c = true;
        options.b = com.google.android.gms.maps.model.b_2.a(R.drawable.placeholder);
        return map.a(options);
    }

}
