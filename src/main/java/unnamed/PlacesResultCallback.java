/*
 * Acts as the Function1 behind an ObserverAdapter, so one class can observe three LiveData values
 * of PlacesViewModel. The kind set at construction decides how each value is cast and shown.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.NearbyPlacesActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * NearbyPlacesActivity's view of its PlacesViewModel, told apart by kind: 0 draws the places and
 * the tapped pin, 1 shows or hides the progress bar, 2 shows a message.
 */
public final class PlacesResultCallback implements Function1<Object, Unit> {
    private final NearbyPlacesActivity activity;
    private final int kind;

    public PlacesResultCallback(NearbyPlacesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit invoke(Object value) {
        GoogleMap map = activity.map;
        // Nothing is drawn until the map is ready; for kind 0 the other branches then do nothing
        // either.
        if (kind == 0 && map != null) {
            // Clearing also removes the pin, so the pin is drawn again after the places. A null
            // list leaves only the pin on the map.
            map.clear();
            if (value != null) {
                for (MarkerOptions place : (List<MarkerOptions>) value) {
                    map.addMarker(place);
                }
            }
            LatLng pin = activity.viewModel.selectedLocation.getValue();
            if (pin != null) {
                map.addMarker(new MarkerOptions().position(pin).draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder)));
            }
        } else if (kind == 1) {
            // Only Boolean.TRUE shows the bar; false or null hides it.
            activity.findViewById(R.id.progressBar).setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
        } else if (kind == 2 && value != null) {
            // A null message is ignored, so clearing message shows no toast.
            Toast.makeText(activity, (String) value, Toast.LENGTH_LONG).show();
        }
        return Unit.INSTANCE;
    }
}
