/*
 * A mutable holder with public fields and no behaviour, which callers fill in directly.
 */
package unnamed;

/** Today's details, taken from the first forecast entry. */
public class CurrentWeather {
    public int temperature;
    public float humidity;
    public float windSpeed;
    public String description;
}
