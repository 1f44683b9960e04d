/*
 * Animation listener whose behaviour depends on kind. With kind 0 it calls g(true) on its target
 * when the animation ends and does nothing at start. With any other kind the target is an
 * AnimationHost, and the listener sets its controller's animating flag to true at start and false
 * at end, then calls update.
 */
package unnamed;

import android.view.animation.Animation;

public final class ViewAnimationListener implements Animation.AnimationListener
{
    public final int kind;
    public final Object target;

    public ViewAnimationListener( int kind, Object target )
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd( Animation anim )
    {
        switch (kind) {
            case 0:
                ((androidx.mediarouter.app.d)target).g( true );
                break;
            default:
                AnimationController c = ((AnimationHost)target).controller;
                // The flag is cleared before update runs, so update sees the animation as
                // finished.
                c.animating = false;
                c.update();
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart( Animation anim )
    {
        switch (kind) {
            case 0:
                break;
            default:
                AnimationController c = ((AnimationHost)target).controller;
                c.animating = true;
                break;
        }
    }
}
