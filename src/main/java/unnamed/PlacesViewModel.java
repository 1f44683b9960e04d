/*
 * Holds the nearby-places state of the map screen so that it outlives configuration changes.
 * Mosques and restaurants load into separate lists, and places mirrors whichever list displayMode
 * picks, so switching the type needs no reload. The search point is the tapped location when one
 * is set, else the one FieldTaskList supplies.
 */
package unnamed;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Nearby mosques and halal restaurants around the search point: the places of the shown type,
 * whether a load is running, and a message when a load finds nothing or fails.
 */
public final class PlacesViewModel extends ViewModel {
    private final FieldTaskList searchPoint;
    private LatLng location;
    final AtomicInteger runningLoads = new AtomicInteger();
    public final MutableLiveData<PlaceType> displayMode = new MutableLiveData<>(PlaceType.MOSQUES);
    public final MutableLiveData<LatLng> selectedLocation = new MutableLiveData<>();
    final MutableLiveData<List<MarkerOptions>> mosques = new MutableLiveData<>();
    final MutableLiveData<List<MarkerOptions>> restaurants = new MutableLiveData<>();
    public final MediatorLiveData<List<MarkerOptions>> places = new MediatorLiveData<>();
    public final MutableLiveData<Boolean> progress = new MutableLiveData<>(false);
    public final MutableLiveData<String> message = new MutableLiveData<>();

    public PlacesViewModel(FieldTaskList searchPoint) {
        this.searchPoint = searchPoint;
        // Runs whenever either list or the mode changes, and a null mode counts as restaurants.
        // For example, while HALAL_RESTAURANTS is shown, a new mosques list leaves places as it
        // is.
        Observer<Object> update = value -> {
            List<MarkerOptions> shown = displayMode.getValue() == PlaceType.MOSQUES ? mosques.getValue() : restaurants.getValue();
            // The comparison is by identity, so places is not set again with the same list;
            // setting it again would redraw the map for nothing.
            if (shown != places.getValue()) {
                places.setValue(shown);
            }
        };
        places.addSource(mosques, update);
        places.addSource(restaurants, update);
        places.addSource(displayMode, update);
    }

    /** Moves the search point of the next load. */
    public void setLocation(LatLng latLng) {
        location = latLng;
    }

    /** The tapped point, else the starting point (null when there is neither). */
    LatLng getLocation() {
        return location != null ? location : searchPoint.getSearchPoint();
    }
}
