/*
 * Keeps the last coordinates and the place names found for them. lookup clears both names before
 * asking the platform Geocoder for one address, so a failed lookup never leaves the previous
 * place's names behind.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Reverse geocoding through the platform's Geocoder; details hold "country" and "locality" (null when unknown). */
public class GeocoderHelper {
    private final Context context;
    public final HashMap<String, String> details = new HashMap<>();
    public double latitude;
    public double longitude;

    public GeocoderHelper(Context context) {
        this.context = context;
    }

    /** Remembers the coordinates without a lookup. */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Looks up the place at the coordinates; blocks, so it runs off the UI thread. */
    public void lookup(float latitude, float longitude) {
        setLocation(latitude, longitude);
        // Putting null keys the map explicitly, so both keys always exist after a lookup.
        details.put("country", null);
        details.put("locality", null);
        // Without a geocoder backend on the device, both names stay null.
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // Only the best match is requested; the float arguments widen to double.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                details.put("country", addresses.get(0).getCountryName());
                details.put("locality", addresses.get(0).getLocality());
            }
        } catch (IOException | IllegalArgumentException e) {
            // no address for this place: the details stay empty
        }
    }
}
