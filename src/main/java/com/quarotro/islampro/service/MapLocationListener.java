/*
 * Callback contract: implementers receive each chosen map position as a LatLng.
 */
package com.quarotro.islampro.service;

import com.google.android.gms.maps.model.LatLng;

/** Told each position chosen on MapFragment's map. */
public interface MapLocationListener {
    void onLocationSelected(LatLng latLng);
}
