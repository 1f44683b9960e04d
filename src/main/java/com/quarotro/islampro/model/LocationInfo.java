/*
 * Immutable place value passed between the saved-location storage, the weather cache and the
 * nearest-city lookup. WeatherCache compares its float coordinates exactly to decide whether a
 * cached forecast still belongs to the saved place.
 */
package com.quarotro.islampro.model;

/** A place: coordinates with its country and city, stored as JSON (Gson). */
public class LocationInfo {
    private final float latitude;
    private final float longitude;
    private final String country;
    private final String city;

    public LocationInfo(float latitude, float longitude, String country, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.city = city;
    }

    public float getLatitude() { return latitude; }

    public float getLongitude() { return longitude; }

    public String getCountry() { return country; }

    public String getCity() { return city; }
}
