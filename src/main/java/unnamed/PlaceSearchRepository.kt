/*
 * Serves the place search: it parses the suggestion list of a search reply, and it names a map pin
 * after the nearest known place. Suggestions come back in reply order, each a text with its
 * PlaceId. The pin lookup runs on the IO dispatcher and writes the label to the activity as well
 * as returning it.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.quarotro.islampro.R
import com.quarotro.islampro.model.LocationSuggestion
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaceSearchRepository(
    val kind: Int,
    var target: Any?
) {

    constructor(kind: Int) : this(kind, null)

    companion object {
        // A reply without a Results array, or an entry without Text, makes the whole parse throw;
        // such an entry is not simply skipped.
        @JvmStatic
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun parseSuggestions(repository: PlaceSearchRepository, json: String): ArrayList<LocationSuggestion> {
            val results = JsonParser.parseString(json).asJsonObject.getAsJsonArray("Results")
            val items = ArrayList<com.google.gson.JsonObject>(results.size())

            for (result in results) {
                items.add(result.asJsonObject)
            }

            val suggestions = ArrayList<LocationSuggestion>()
            for (item in items) {
                val text = item.get("Text").asString
                val placeId: String? = item.get("PlaceId")?.asString
                // Entries without a PlaceId are dropped.
                if (placeId != null) {
                    suggestions.add(LocationSuggestion(text, placeId))
                }
            }

            return suggestions
        }
    }

    /**
     * Returns success with the place's label. Anything thrown, whether a network error, a parse
     * error or an empty Results array at get(0), becomes a failure, so the caller never has to
     * catch.
     */
    suspend fun fetchLocationDetails(
        activity: SelectLocationTabsActivity,
        apiKey: String,
        pinLatLng: LatLng
    ): Result<Any?> = try {
        withContext(Dispatchers.IO) {
            // The nearest known place to the pin; its label names the pin.
            val json = URL(activity.getString(R.string.places_base_url) + "position?lat=" + pinLatLng.latitude
                    + "&lon=" + pinLatLng.longitude + "&key=" + apiKey).readText()
            val place = JsonParser.parseString(json).asJsonObject.getAsJsonArray("Results")
                .get(0).asJsonObject.getAsJsonObject("Place")
            // The label is stored on the activity before the Result is built, so it is set even if
            // the caller ignores the Result.
            activity.selectedPlaceName = place.get("Label").asString
            Result.success<Any?>(activity.selectedPlaceName)
        }
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
