/*
 * Callback that takes a view and its WindowInsetsCompat and returns the insets to use.
 */
package unnamed;

import android.view.View;

public interface WindowInsetsListener {
    androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View v, androidx.core.view.WindowInsetsCompat insets);
}
