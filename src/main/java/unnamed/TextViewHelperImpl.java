/*
 * Reports a TextView's horizontal scrollability and copies its text direction heuristic onto a
 * StaticLayout builder, so the built layout follows the view's direction.
 */
package unnamed;

import android.text.StaticLayout;
import android.widget.TextView;

public final class TextViewHelperImpl extends TextViewHelper {

    @Override
    public boolean isScrollable(TextView textView) {
        return textView.isHorizontallyScrollable();
    }

    @Override
    public void applyTextDirection(StaticLayout.Builder builder, TextView textView) {
        builder.setTextDirection(textView.getTextDirectionHeuristic());
    }
}
