/*
 * Routes Android animator lifecycle callbacks to one of two targets, chosen by which constructor
 * ran and recorded in mode. In mode 0 it keeps a transition's currentAnimators list and a registry
 * in step: it adds the animator to the list on start, and on end it removes the animator from
 * both. In mode 1 it forwards start, end and cancel to an AnimationCallbacks object, passing the
 * stored view on cancel. The two untyped fields are cast back on every callback, so the mode set
 * by the constructor also decides which casts are valid.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter
{
    public AnimatorCallbackAdapter(TransitionBase transition, AnimatorRegistry registry)
    {
        mode = 0;
        secondary = transition;
        primary = registry;
    }
    /**
     * Fixed at construction: 0 selects transition and registry bookkeeping, 1 selects forwarding
     * to AnimationCallbacks.
     */
    public final int mode;

    public AnimatorCallbackAdapter(AnimationCallbacks callbacks, View view)
    {
        mode = 1;
        primary = callbacks;
        secondary = view;
    }

    public void onAnimationCancel(Animator animator)
    {
        switch(mode)
        {
            case 1:
            {
                AnimationCallbacks callbacks = (AnimationCallbacks)primary;
                View view = (View)secondary;
                callbacks.onCancel(view);
             
            } break;
            
            default:
            {
                // Mode 0 has no cancel handling of its own, so cancel falls through to the
                // superclass.
                super.onAnimationCancel(animator);
            } break;
        }
       
    }
    
    public final void onAnimationEnd(Animator animator)
    {
        switch(mode)
        {
            case 0:
            {    
                ((AnimatorRegistry)primary).remove(animator);
                TransitionBase transition = (TransitionBase)secondary;
                transition.currentAnimators.remove(animator);
                
            } break;
            
            case 1:
            {
                AnimationCallbacks callbacks = (AnimationCallbacks)primary;
                callbacks.onEnd();
            } break;
            
        }
        
    }

    public final void onAnimationStart(Animator animator)
    {
        switch(mode)
        {
            case 0:
            {
                TransitionBase transition = (TransitionBase)secondary;
                transition.currentAnimators.add(animator);
            } break;
            
            case 1:
            {   
                AnimationCallbacks callbacks = (AnimationCallbacks)primary;
                callbacks.onStart();
            }break;
        }

    }
    
   
   
    
    /**
     * Holds the AnimatorRegistry in mode 0 and the AnimationCallbacks in mode 1, and is cast back
     * on each callback.
     */
    public final Object primary;
    /**
     * Holds the TransitionBase in mode 0 and the View passed to onCancel in mode 1.
     */
    public final Object secondary;
}
