package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Small view and value helpers. */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** Keeps the view's content above the system bars by padding its bottom with their inset. */
    public static void applyInsets(View view) {
        if (view == null) {
            return;
        }
        int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + bars.bottom);
            return insets;
        });
    }

    /** Shows a notice at the bottom of the screen, above the system bars. */
    public static void showNotice(View view) {
        view.setVisibility(View.VISIBLE);
        applyInsets(view);
    }

    public static boolean isValid(Prayer prayer) {
        return prayer != null;
    }
}
