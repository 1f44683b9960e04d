/*
 * Reuses the parent's whole load, changing only the type query value and the LiveData that
 * receives the markers.
 */
package unnamed;

import android.content.Context;

import kotlin.coroutines.Continuation;

/** The same load as LoadMosquesCoroutine, for halal restaurants. */
public final class LoadRestaurantsCoroutine extends LoadMosquesCoroutine {
    public LoadRestaurantsCoroutine(PlacesViewModel viewModel, Context context, Continuation<?> completion) {
        super(viewModel, context, "halal_restaurant", viewModel.restaurants);
    }
}
