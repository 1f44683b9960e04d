/*
 * Animator listener that runs once an animation ends. It ends the container's transition for the
 * view, applies fragment.a to the view through ViewUtils.applyState only on pop, and then calls
 * the end callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class FragmentTransitionEndListener extends AnimatorListenerAdapter {

    public final ViewGroup container;
    public final View transitionView;
    public final boolean isPop;
    public final androidx.fragment.app.w fragment;
    public final TransitionCallback endCallback;

    public FragmentTransitionEndListener(ViewGroup container, View transitionView, boolean isPop, androidx.fragment.app.w fragment, TransitionCallback endCallback) {
        this.container = container;
        this.transitionView = transitionView;
        this.isPop = isPop;
        this.fragment = fragment;
        this.endCallback = endCallback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        container.endViewTransition(transitionView);
        if (isPop) {
            ViewUtils.applyState(transitionView, fragment.a);
        }

        // Runs last, so the callback sees the transition already ended and any pop state applied.
        endCallback.complete();
    }
}
