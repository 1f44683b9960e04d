/*
 * Serves two LiveData streams, and kind decides how the untyped value and target are cast. Kind 1
 * expects a LocationInfo and a MapFragment. Any other kind expects a List of LocationSuggestion
 * and a CursorAdapter.
 */
package unnamed;

import android.app.SearchManager;
import android.database.MatrixCursor;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.lifecycle.Observer;

import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.model.LocationSuggestion;
import com.quarotro.islampro.ui.fragments.MapFragment;

import java.util.List;

/**
 * The place search's observers: kind 1 moves the map's pin to the found place, kind 2 hands the
 * suggestions to the search view's adapter as rows (_id, text, placeId).
 */
public final class LiveDataObserver implements Observer<Object> {
    private final int kind;
    private final Object target;

    public LiveDataObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        if (kind == 1) {
            ((MapFragment) target).showPlace((LocationInfo) value);
            return;
        }
        // CursorAdapter requires an "_id" column, and SUGGEST_COLUMN_TEXT_1 is the column a search
        // suggestion row displays.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", SearchManager.SUGGEST_COLUMN_TEXT_1, "placeId"});
        // Ids are list positions 0, 1, 2 and so on; placeId travels in its own column for the row
        // that gets picked.
        int id = 0;
        for (LocationSuggestion suggestion : (List<LocationSuggestion>) value) {
            cursor.addRow(new Object[]{id++, suggestion.getText(), suggestion.getPlaceId()});
        }
        ((CursorAdapter) target).changeCursor(cursor);
    }
}
