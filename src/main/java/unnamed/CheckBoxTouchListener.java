/*
 * On every touch it asks layout and its parents not to intercept the gesture, then returns false
 * so the checkbox still handles the event itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Keeps the slide's parents from taking the EULA checkbox's touches. */
public final class CheckBoxTouchListener implements View.OnTouchListener {
    private final ViewGroup layout;

    public CheckBoxTouchListener(ViewGroup layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        layout.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
