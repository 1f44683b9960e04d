/*
 * Serves MainActivity in two roles: as the tab strategy it names each tab, and as a location
 * callback it turns a device fix into the saved location. A fix is first put on the activity. A
 * background task then geocodes it and hands it to SavedLocation.saveLocation, which also
 * reschedules the prayer notifications, restarts the countdown when it is on and tells the prayer
 * widget. Last, the activity is recreated on the UI thread.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.ui.activity.MainActivity;

/**
 * MainActivity's callbacks: the titles of its tabs, and the device location LocationHelper
 * delivers, which is reverse-geocoded and saved as the user's location, then shown on the home screen.
 */
public final class MainCallbacks extends LocationCallback implements TabLayoutMediator.TabConfigurationStrategy {
    private final MainActivity activity;

    public MainCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Only position 0 gets the calendar title; every other position, not just 1, gets the
        // weather title.
        tab.setText(position == 0 ? R.string.tab_calendar : R.string.tab_weather);
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        // A result without a last fix changes nothing: there is no save and no recreate.
        if (location == null) {
            return;
        }
        activity.location = location;
        // The geocoder blocks, so the lookup and the save run off the UI thread.
        AsyncTask.execute(() -> {
            GeocoderHelper geocoder = new GeocoderHelper(activity.getApplicationContext());
            // The coordinates are narrowed to float both for the lookup and for the saved
            // LocationInfo, so the saved point is the one that was geocoded.
            geocoder.lookup((float) location.getLatitude(), (float) location.getLongitude());
            SavedLocation.saveLocation(activity.getApplicationContext(), new LocationInfo((float) location.getLatitude(),
                    (float) location.getLongitude(), geocoder.details.get("country"), geocoder.details.get("locality")));
            // The open home screen read "no location" when its tabs were made: it is made anew with the saved place.
            activity.runOnUiThread(activity::recreate);
        });
    }
}
