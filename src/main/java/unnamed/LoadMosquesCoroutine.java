/*
 * A plain Function2 so it can run as a coroutine body. On the caller's dispatcher it checks for a
 * search point and raises the progress flag, then it moves the HTTP request and JSON parsing to
 * the IO dispatcher. Results and messages go to the view model's LiveData. A shared count of
 * running loads keeps the progress flag on until the last concurrent load ends, which lets
 * subclasses share that flag.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarotro.islampro.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * A suspend block for the view model's scope: loads the mosques around the search point from the
 * places service off the main thread and publishes them, the progress and any message.
 */
public class LoadMosquesCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final PlacesViewModel viewModel;
    private final Context context;
    private final String type;
    private final MutableLiveData<List<MarkerOptions>> target;

    /**
     * The completion argument is not kept; this form always loads the "mosque" type into the
     * mosques LiveData.
     */
    public LoadMosquesCoroutine(PlacesViewModel viewModel, Context context, Continuation<?> completion) {
        this(viewModel, context, "mosque", viewModel.mosques);
    }

    LoadMosquesCoroutine(PlacesViewModel viewModel, Context context, String type, MutableLiveData<List<MarkerOptions>> target) {
        this.viewModel = viewModel;
        this.context = context;
        this.type = type;
        this.target = target;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        LatLng point = viewModel.getLocation();
        // setValue works only on the main thread, so invoke must start on the main dispatcher.
        if (point == null) {
            viewModel.message.setValue(context.getString(R.string.no_location));
            return Unit.INSTANCE;
        }
        // The count goes up before loading and always comes down in load's finally block, so each
        // load is counted exactly once.
        viewModel.runningLoads.incrementAndGet();
        viewModel.progress.setValue(true);
        // withContext may return the suspension marker; the coroutine machinery later resumes the
        // continuation with load's Unit.
        return BuildersKt.withContext(Dispatchers.getIO(), (ioScope, ioContinuation) -> load(point), continuation);
    }

    private Unit load(LatLng point) {
        try {
            URL url = new URL(context.getString(R.string.places_base_url) + "nearby?lat=" + point.latitude
                    + "&lon=" + point.longitude + "&type=" + type + "&radius=5000");
            List<MarkerOptions> places = new ArrayList<>();
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("results")) {
                    JsonObject place = element.getAsJsonObject();
                    // Each result needs name, lat and lon; a missing one throws and the whole load
                    // counts as failed.
                    places.add(new MarkerOptions().title(place.get("name").getAsString())
                            .position(new LatLng(place.get("lat").getAsDouble(), place.get("lon").getAsDouble())));
                }
            }
            // postValue is needed on the IO thread; an empty list is still posted so old markers
            // are cleared.
            target.postValue(places);
            if (places.isEmpty()) {
                viewModel.message.postValue(context.getString(R.string.no_places_nearby));
            }
        } catch (Exception e) {
            // On failure the target LiveData keeps its previous markers.
            viewModel.message.postValue(context.getString(R.string.places_load_failed));
        } finally {
            // Example: with mosques and restaurants loading, the count is 2. The first to finish
            // posts true (count 1), and the last posts false (count 0).
            viewModel.progress.postValue(viewModel.runningLoads.decrementAndGet() > 0);
        }
        return Unit.INSTANCE;
    }
}
