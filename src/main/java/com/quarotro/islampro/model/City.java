/*
 * Plain data holder filled by Gson, whose JSON keys are the field names exactly as written.
 */
package com.quarotro.islampro.model;

/** A city of the country/city list, with its English and Arabic names and its coordinates. */
public class City {
    public String Name;
    public String arabicName;
    public float Lat;
    public float lon;
}
