package unnamed;

import java.util.Objects;

/** Static helpers the screens, widgets and services share. */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void checkNotNull(String message, Object value) {
        Objects.requireNonNull(value, message);
    }

    // --- month names and month cells (calendar) ---

    // --- weather icons ---

    /** The drawable for a forecast icon code ("01d", "10n", ...): by its condition, day or night alike. */
    public static int weatherIconRes(String iconCode) {
        String condition = iconCode == null || iconCode.length() < 2 ? "" : iconCode.substring(0, 2);
        switch (condition) {
            case "01":
                return com.quarotro.islampro.R.drawable.weather_clear;
            case "09":
            case "10":
            case "11":
                return com.quarotro.islampro.R.drawable.weather_rain;
            case "13":
                return com.quarotro.islampro.R.drawable.weather_snow;
            case "50":
                return com.quarotro.islampro.R.drawable.weather_mist;
            default:
                return com.quarotro.islampro.R.drawable.weather_clouds;
        }
    }

    // --- notification scheduling ---

}
