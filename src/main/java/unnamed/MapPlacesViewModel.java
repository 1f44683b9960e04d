package unnamed;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;

import java.io.IOException;

/** The place picked from the search suggestions, looked up by its PlaceId. */
public final class MapPlacesViewModel extends ViewModel {
    public final MutableLiveData<LocationInfo> results = new MutableLiveData<>();
    private final RouteDatabase repository;

    public MapPlacesViewModel(RouteDatabase repository) {
        this.repository = repository;
    }

    public void fetchPlace(Context context, String placeId) {
        String baseUrl = context.getString(R.string.places_base_url);
        new Thread(() -> {
            try {
                results.postValue(repository.findPlace(baseUrl, placeId));
            } catch (IOException | RuntimeException e) {
                Tasks.reportError(context, "placeDetailsError", e);
            }
        }).start();
    }
}
