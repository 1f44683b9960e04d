/*
 * SeekBar that draws tick marks through a helper and keeps the tick-mark drawable's state in step
 * with the view. It uses the same seekBarStyle default for the superclass and for the helper's
 * attribute loading.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.quarotro.islampro.R;

public class TintSeekBar extends SeekBar
{

    public final SeekBarHelper helper;

    public TintSeekBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, R.attr.seekBarStyle);
        ThemeChecker.checkAppTheme(this, getContext());
        helper = new SeekBarHelper(this);
        // The helper is built after super and reads attributes with the same default style the
        // superclass used.
        helper.loadFromAttributes(attributeSet, R.attr.seekBarStyle);
    }

    public void drawableStateChanged()
    {
        super.drawableStateChanged();
        SeekBarHelper seekBarHelper = helper;
        Drawable drawable = seekBarHelper.tickMark;
        // Only stateful drawables are updated, and the view is invalidated only when setState
        // reports a change.
        if (drawable != null && drawable.isStateful())
        {
            View view = seekBarHelper.view;
            if (drawable.setState(view.getDrawableState()))
            {
                view.invalidateDrawable(drawable);
            }
        }
    }

    public final void jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState();
        SeekBarHelper seekBarHelper = helper;
        Drawable drawable = seekBarHelper.tickMark;
        if (drawable != null)
        {
            // Skips any running state transition on the tick mark, alongside the superclass doing
            // the same for the bar's own drawables.
            drawable.jumpToCurrentState();
        }
    }

    public final synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Tick marks are drawn after the superclass so they paint over the bar.
        helper.drawTickMarks(canvas);
    }
}
