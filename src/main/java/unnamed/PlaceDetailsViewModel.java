/*
 * Looks up a picked place off the main thread and publishes it through results, where observers
 * receive it on the main thread.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;

import java.io.IOException;

/** The place picked from the search suggestions, looked up by its PlaceId. */
public final class PlaceDetailsViewModel extends ViewModel {
    public final MutableLiveData<LocationInfo> results = new MutableLiveData<>();
    private final PlaceDetailsRepository repository;

    public PlaceDetailsViewModel(PlaceDetailsRepository repository) {
        this.repository = repository;
    }

    public void fetchPlace(Context context, String placeId) {
        String baseUrl = context.getString(R.string.places_base_url);
        new Thread(() -> {
            try {
                // postValue is needed because this runs on a worker thread. On a network or parse
                // failure the error is reported and results keeps its previous value, so observers
                // see no change.
                results.postValue(repository.findPlace(baseUrl, placeId));
            } catch (IOException | RuntimeException e) {
                SavedLocation.reportError(context, "placeDetailsError", e);
            }
        }).start();
    }
}
