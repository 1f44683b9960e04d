/*
 * Plain Gson-filled holder; CountryCityRepository matches countryShortCut against a code and walks
 * cities to find the nearest one.
 */
package com.quarotro.islampro.model;

import java.util.List;

/** A country of the country/city list: its code, English and Arabic names, and its cities. */
public class Country {
    public String countryShortCut;
    public String countryName;
    public String countryArabicName;
    public List<City> cities;
}
