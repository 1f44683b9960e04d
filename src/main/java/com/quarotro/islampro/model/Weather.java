/*
 * Plain Gson-mapped forecast record in which every value, including the time, temperature and icon
 * code, is kept as a string.
 */
package com.quarotro.islampro.model;

/** One 3-hourly forecast entry, as FetchWeatherTask maps it and WeatherCache stores it (Gson). */
public class Weather {
    /** "yyyy-MM-dd HH:mm:ss" */
    public String dayName;
    /** whole degrees, e.g. "31" */
    public String temp;
    public String humidity;
    public String windSpeed;
    public String desc;
    /** icon code such as "01d" */
    public String image;
}
