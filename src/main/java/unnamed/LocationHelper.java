package unnamed;

import android.content.Context;

import com.quarotro.islampro.model.LocationInfo;

/** Finds the device's current location for MainActivity (issue: home screen) and reads the saved one. */
public class LocationHelper {

    public static LocationInfo loadLocation(Context context) {
        return Tasks.loadLocation(context);
    }
}
