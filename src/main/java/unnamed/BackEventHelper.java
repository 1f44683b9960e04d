/*
 * Forwards reads of progress, touch position and swipe edge from a platform BackEvent, and builds
 * new ones, through one shared stateless INSTANCE.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventHelper {

    public final float getProgress(BackEvent backEvent) {
        return backEvent.getProgress();
    }

    public final float getTouchX(BackEvent backEvent) {
        return backEvent.getTouchX();
    }

    public final float getTouchY(BackEvent backEvent) {
        return backEvent.getTouchY();
    }

    public final int getSwipeEdge(BackEvent backEvent) {
        return backEvent.getSwipeEdge();
    }

    public final BackEvent create(float f, float f2, float f3, int i) {
        // Arguments follow the platform constructor order: touch X, touch Y, progress, swipe edge.
        return new BackEvent(f, f2, f3, i);
    }

    public static final BackEventHelper INSTANCE = new BackEventHelper();
}
