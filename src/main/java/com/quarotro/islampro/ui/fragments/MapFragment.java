package com.quarotro.islampro.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarotro.islampro.R;
import com.quarotro.islampro.helper.location.GpsTracker;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.service.MapLocationListener;
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;

import unnamed.SavedLocation;

/**
 * Receives the map callbacks and passes each chosen position to locationListener. The map field
 * stays null until onMapReady assigns it, so a handler that uses map throws NullPointerException if
 * it runs before then.
 */
public class MapFragment extends SupportMapFragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback {
    public MapLocationListener locationListener;
    /** Set by SelectLocationTabsActivity: its pin (selectedLatLng) follows the chosen position. */
    public SelectLocationTabsActivity hostActivity;
    private int playServicesRequestCode = -1;
    private GoogleMap map;
    private Context context;
    private GpsTracker gpsTracker;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return super.onCreateView(inflater, group, bundle);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Repeats the availability check when the Play services error dialog returns, so the map
        // can still load once the problem is resolved.
        if (requestCode == playServicesRequestCode)
            initMap();
    }

    @Override
    public final void onInflate(Activity activity, AttributeSet set, Bundle bundle) {
        super.onInflate(activity, set, bundle);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both initMap, which casts this to Activity, and onMapReady, which uses it for the
        // permission checks, depend on this assignment having run first.
        context = getActivity();
        if (hostActivity != null) {
            locationListener = latLng -> {
                hostActivity.selectedLatLng = latLng;
                hostActivity.suggestionsViewModel.lookUpPin(hostActivity, latLng);
            };
        }

        gpsTracker = new GpsTracker(context);
        // Starts the tracker early so that a position can already be available as a fallback when
        // the map becomes ready.
        gpsTracker.start();
    }

    // Loads the map when Google Play services are available, otherwise shows the error dialog.
    private void initMap() {
        int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        // Any nonzero result opens the error dialog with playServicesRequestCode, and
        // onActivityResult matches its result by that code.
        if (availability == 0)
            getMapAsync(this);
        else
            GooglePlayServicesUtil.getErrorDialog(availability, (Activity) context, playServicesRequestCode).show();
    }

    @Override
    public final boolean onMyLocationButtonClick() {
        LocationInfo saved = SavedLocation.loadLocation(context);
        // Uses the map's own location only when the my-location layer is on and has a fix;
        // otherwise it falls back to the saved location, if any.
        if (!(map.isMyLocationEnabled() && map.getMyLocation() != null) && saved == null)
            return true;
        map.clear();
        onMarkerDragEnd(addMarker(map.isMyLocationEnabled() && map.getMyLocation() != null ? new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()) : new LatLng(saved.getLatitude(), saved.getLongitude())));
        return true;
    }

    @Override
    public final void onMapClick(LatLng latlng) {
        map.clear();
        onMarkerDragEnd(addMarker(latlng));
    }

    /** Moves the pin to a place found by the place search. */
    public final void showPlace(LocationInfo place) {
        if (map != null)
            onMapClick(new LatLng(place.getLatitude(), place.getLongitude()));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Once the map is ready it keeps its marker and position; only a map still missing is loaded.
        if (map == null)
            initMap();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gpsTracker.stop();
    }

    @Override
    public final void onMapLoaded() {
        // Delegates to onMyLocationButtonClick so that both callbacks place the marker in the same
        // way.
        onMyLocationButtonClick();
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Either fine or coarse permission is enough; with neither granted, the my-location layer
        // stays off.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);

        Location lastKnownLocation = map.isMyLocationEnabled() ? map.getMyLocation() : null;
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
            CameraPosition.Builder builder = CameraPosition.builder();
            builder.target(userPosition);
            builder.zoom(14);
            builder.bearing(0);
            CameraPosition camera = builder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camera);
            map.moveCamera(cameraUpdate);
            // With a usable fix, the camera moves to it, a marker is added and the position is
            // reported.
            addMarker(userPosition);
            if (locationListener != null)
                locationListener.onLocationSelected(userPosition);
        } else {
            // Without a fix, the saved coordinates, if any, are only reported. No marker is added
            // and the camera does not move.
            LocationInfo saved = SavedLocation.loadLocation(context);
            LatLng pos = saved == null ? null : new LatLng(saved.getLatitude(), saved.getLongitude());
            if (locationListener != null && pos != null)
                locationListener.onLocationSelected(pos);
        }


        map.setOnMapClickListener(this);
        map.setOnMyLocationButtonClickListener(this);
        map.setOnMarkerDragListener(this);
        map.setOnMapLoadedCallback(this);
    }

    @Override
    public final void onMarkerDragStart(Marker marker) {
    }

    @Override
    public final void onMarkerDrag(Marker marker) {
    }

    @Override
    public final void onMarkerDragEnd(Marker marker) {
        // Each marker handled here reports its own position to locationListener.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(marker.getPosition());
        map.animateCamera(cameraUpdate);
        if (locationListener != null)
            locationListener.onLocationSelected(marker.getPosition());
    }

    private Marker addMarker(LatLng latlng){
        // Every marker uses the R.drawable.placeholder icon.
        MarkerOptions options = new MarkerOptions().position(latlng);
        options.draggable(true);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder));
        return map.addMarker(options);
    }

}
