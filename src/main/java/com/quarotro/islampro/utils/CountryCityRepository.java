/*
 * Loads the bundled country list lazily into a static cache shared by all instances, then answers
 * two queries: the cities of a country by code, and the listed city nearest to a point.
 * getCountries() is synchronized, so the list is parsed once even under concurrent first calls,
 * and the same list is returned afterwards.
 */
package com.quarotro.islampro.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarotro.islampro.model.City;
import com.quarotro.islampro.model.Country;
import com.quarotro.islampro.model.LocationInfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The countries and their cities, from the list shipped with the app (countries.json). */
public class CountryCityRepository {
    /**
     * Null until the first successful getCountries() call; after that it holds the parsed list for
     * the life of the process.
     */
    private static List<Country> countries;

    public static synchronized List<Country> getCountries() {
        if (countries == null) {
            // A relative resource name resolves against this class's package, so countries.json
            // must sit beside the class in the resources.
            try (Reader reader = new InputStreamReader(CountryCityRepository.class.getResourceAsStream("countries.json"), StandardCharsets.UTF_8)) {
                countries = new Gson().fromJson(reader, new TypeToken<List<Country>>() { }.getType());
            } catch (java.io.IOException e) {
                // A read failure becomes an unchecked exception and countries stays null, so the
                // next call tries again.
                throw new IllegalStateException("countries.json is not readable", e);
            }
        }
        return countries;
    }

    /** The cities of the country with this code; none for an unknown code. */
    public List<City> getCities(String code) {
        for (Country country : getCountries()) {
            // Exact, case-sensitive match on the code, and the first country with that code wins.
            if (country.countryShortCut.equals(code)) {
                return country.cities;
            }
        }
        // Returns a fresh empty list on every call.
        return new ArrayList<>();
    }

    /** The point, named after the listed city nearest to it and that city's country. */
    public static LocationInfo lookupLocation(float lat, float lon) {
        Country nearestCountry = null;
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (Country country : getCountries()) {
            for (City city : country.cities) {
                double dLat = city.Lat - lat;
                // Longitude differences are scaled by the cosine of the latitude because meridians
                // converge; for example, at 60° one degree of longitude counts as 0.5 of a degree
                // of latitude.
                double dLon = (city.lon - lon) * Math.cos(Math.toRadians(lat));
                // Squared distances rank in the same order as true distances, so no square root is
                // needed; on a tie, the first city found is kept.
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = city;
                    nearestCountry = country;
                }
            }
        }
        // The result keeps the given coordinates; only the names come from the nearest city.
        return new LocationInfo(lat, lon, nearestCountry.countryName, nearest.Name);
    }
}
