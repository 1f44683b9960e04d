/*
 * Sets the view's bottom margin from the fixed starting value each time insets are applied, so
 * repeated dispatches never add up.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Keeps a view's bottom margin at its initial value plus the system bars' bottom inset. */
public final class BottomInsetListener implements OnApplyWindowInsetsListener {
    private final int initialMarginBottom;

    public BottomInsetListener(int initialMarginBottom) {
        this.initialMarginBottom = initialMarginBottom;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views whose layout params carry no margins are left as they are.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin =
                    initialMarginBottom + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            // Setting the params again makes the view request a new layout with the changed
            // margin.
            view.setLayoutParams(lp);
        }
        // The insets are returned unconsumed.
        return insets;
    }
}
