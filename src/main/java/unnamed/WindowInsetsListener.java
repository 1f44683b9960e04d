package unnamed;

import android.view.View;

/**
 * Returns the insets to use after v has handled the given ones.
 */
public interface WindowInsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View v, WindowInsetsWrapper insets);
}
