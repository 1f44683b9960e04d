package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The weather list's item animator: RecyclerView's default one. */
public class ForecastItemAnimator extends DefaultItemAnimator {
}
