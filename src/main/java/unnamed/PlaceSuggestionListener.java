/*
 * Turns a tapped search suggestion into a place lookup: it reads the suggestion's row from the
 * SearchView's cursor, shows its text in the query box and asks the activity's
 * PlaceDetailsViewModel for the place.
 */
package unnamed;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;

/** The place search's suggestion listener: a picked suggestion fills the query and looks its place up. */
public final class PlaceSuggestionListener implements SearchView.OnSuggestionListener {
    private final SelectLocationTabsActivity activity;
    private final SearchView searchView;

    public PlaceSuggestionListener(SelectLocationTabsActivity activity, SearchView searchView, int kind, boolean flag) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves keyboard selection to SearchView's default handling.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        cursor.moveToPosition(position);
        // Column 1 is read as the text and column 2 as the PlaceId, so the suggestion cursor must
        // keep that column order. Passing false means no search is submitted.
        searchView.setQuery(cursor.getString(1), false);
        activity.placeDetailsViewModel.fetchPlace(activity, cursor.getString(2));
        return true;
    }
}
