/*
 * Holds one day's values, set once through the constructor; current stays null unless assigned
 * afterwards.
 */
package unnamed;

/** One row of the weather tab: a day with its minimum, maximum and icon. */
public class DayForecast {
    public int dayNameRes;
    public int minTemp;
    public int maxTemp;
    public int imageRes;
    /** set on the first day only */
    public CurrentWeather current;

    public DayForecast(int dayNameRes, int minTemp, int maxTemp, int imageRes) {
        this.dayNameRes = dayNameRes;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.imageRes = imageRes;
    }
}
