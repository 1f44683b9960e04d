/*
 * Updates one target per animation frame. The kind, fixed at construction, decides how the target
 * is cast and which property the animated value drives, so a kind paired with the wrong target
 * type throws ClassCastException. Kind 0 drives the bottom-sheet shape interpolation, 1 a view's
 * alpha, 2 the alpha of two scrim drawables, and 3 the tab strip's horizontal scroll. Every other
 * kind, including negative ones, goes to the TextInputLayout branch.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

// Animation update listener shared by several components; the kind picks the target's handling.
public final class ValueAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  public final int kind;
  public final Object target;

  public ValueAnimatorListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    int kind = this.kind;
    float fraction;
    if(kind != 0) {
      if(kind != 1) {
        if(kind != 2) {
          if(kind != 3) {
            ((TextInputLayout) this.target).L0.setFraction((Float)animator.getAnimatedValue());
          } else {
            int scrollX = ((Integer)animator.getAnimatedValue()).intValue();
            ((TabLayout) this.target).scrollTo(scrollX, 0);
          }
        } else {
          fraction = (Float)animator.getAnimatedValue();
          // The fraction is scaled to the 0–255 drawable alpha range, and the cast truncates; for
          // example, 0.5 becomes 127.
          int alpha = (int)(255.0F * fraction);
          ScrimHolder holder = (ScrimHolder) this.target;
          holder.first.setAlpha(alpha);
          holder.second.setAlpha(alpha);
          // Invalidating the container redraws the two drawables with their new alpha.
          holder.container.invalidate();
        }
      } else {
        fraction = (Float)animator.getAnimatedValue();
        ((FadeHolder) this.target).view.setAlpha(fraction);
      }
    } else {
      fraction = (Float)animator.getAnimatedValue();
      SheetShapeDrawable drawable = ((BottomSheetBehavior) this.target).i;
      // A null drawable skips the update.
      if(drawable != null) {
        ShapeState shapeState = drawable.shapeState;
        // The drawable is marked dirty and redrawn only when the value changed, which avoids
        // redundant redraws.
        if(shapeState.interpolation != fraction) {
          shapeState.interpolation = fraction;
          drawable.dirty = true;
          drawable.invalidateSelf();
        }
      }
    }
  }
}
