package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stands for RevealColorView (com.github.markushi:android-ui, not served): a tab's coloured background. */
public class RevealColorView extends View {
    public RevealColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
