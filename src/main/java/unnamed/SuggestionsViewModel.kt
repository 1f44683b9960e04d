package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.quarotro.islampro.R
import com.quarotro.islampro.model.LocationSuggestion
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The place search's suggestions for the typed text, and the name of the pinned place. */
class SuggestionsViewModel(private val repository: PlaceSearchRepository) : ViewModel() {
    @JvmField
    val results = MutableLiveData<List<LocationSuggestion>>()

    /** The text of the latest search: only its answer is shown, whatever order the answers come back in. */
    private var latestText: String? = null

    fun search(activity: SelectLocationTabsActivity, text: String) {
        val url = activity.getString(R.string.places_base_url) + "suggestions?text=" + URLEncoder.encode(text, "UTF-8")
        latestText = text
        viewModelScope.launch {
            val suggestions = try {
                withContext(Dispatchers.IO) { PlaceSearchRepository.parseSuggestions(repository, URL(url).readText()) }
            } catch (e: Exception) {
                emptyList<LocationSuggestion>()
            }
            if (text == latestText) results.value = suggestions
        }
    }

    fun lookUpPin(activity: SelectLocationTabsActivity, pin: LatLng) {
        viewModelScope.launch {
            repository.fetchLocationDetails(activity, activity.getString(R.string.places_api_key), pin)
        }
    }
}
