package unnamed;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Several screens' helpers, told apart by kind: 21 is SelectLocationTabsActivity's search text
 * listener, 13 NearbyPlacesActivity's search point for PlacesViewModel; the (Activity,
 * RecyclerView) form lists PrayShowActivity's prayer times.
 */
public final class FieldTaskList implements SearchView.OnQueryTextListener {
    private final int kind;
    private final Object target;
    private RecyclerView recyclerView;

    public FieldTaskList(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public FieldTaskList(Activity activity, RecyclerView recyclerView) {
        this(0, activity);
        this.recyclerView = recyclerView;
    }

    // --- kind 0: PrayShowActivity's prayer list ---

    // --- kind 21: place search ---

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        com.quarotro.islampro.ui.activity.SelectLocationTabsActivity activity =
                (com.quarotro.islampro.ui.activity.SelectLocationTabsActivity) target;
        activity.locationViewModel.search(activity, newText);
        return true;
    }

    // --- kind 13: nearby places' search point ---

    /** The starting search point: the saved location, or null when none is saved. */
    public com.google.android.gms.maps.model.LatLng getSearchPoint() {
        com.quarotro.islampro.model.LocationInfo info = Tasks.getLocationInfo((android.content.Context) target);
        return info == null ? null : new com.google.android.gms.maps.model.LatLng(info.getLatitude(), info.getLongitude());
    }

}
