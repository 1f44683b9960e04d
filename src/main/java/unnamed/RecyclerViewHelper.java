/*
 * Sets up the layout of a RecyclerView.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    /** A vertical list. */
    public static void configureScrolling(RecyclerView recyclerView) {
        // A LinearLayoutManager with its defaults lays the items out in one top-to-bottom column.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }
}
