/*
 * Base window-insets implementation that reports nothing: every inset query gives
 * InsetValues.NONE, the cutout is null, and consume calls return the wrapped insets unchanged.
 * Setters do nothing here and are open for subclasses to override. Equality and hashing are built
 * from the query methods rather than fields, so subclasses that override those queries compare by
 * their own values. CONSUMED_INSETS is one shared, fully consumed instance, built once with the
 * builder that matches the running SDK.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class WindowInsetsImpl
{

    public static final InsetsWrapper CONSUMED_INSETS;

    public final InsetsWrapper insets;

    public WindowInsetsImpl(final InsetsWrapper insets) {
        this.insets = insets;
    }

    public InsetsWrapper consumeSystemWindowInsets()
    {
        // With nothing to consume, the same wrapper comes back; the stable and cutout variants
        // below behave the same way.
        return insets;
    }

    public InsetsWrapper consumeStableInsets()
    {
        return insets;
    }

    public InsetsWrapper consumeDisplayCutout()
    {
        return insets;
    }

    public void setRootWindowInsets(final InsetsWrapper wrapper) {
    }

    public void setRootView(final View view) {
    }

    public void setStableInsets(final InsetValues insetValues) {
    }

    public void setOverrideInsets(final InsetValues[] insetValuesArray) {
    }

    public boolean isRound()
    {
        return false;
    }

    public boolean isConsumed()
    {
        return false;
    }

    public InsetsWrapper inset(int left, int top, int right, int bottom)
    {
        // Insetting by any amount returns the shared consumed instance, whatever the arguments.
        return CONSUMED_INSETS;
    }

    public InsetValues getSystemWindowInsets()
    {
        return InsetValues.NONE;
    }

    public InsetValues getMandatorySystemGestureInsets()
    {
        // The gesture and tappable-element queries all defer to getSystemWindowInsets, so a
        // subclass that overrides only that method changes all three.
        return getSystemWindowInsets();
    }

    public InsetValues getTappableElementInsets()
    {
        return getSystemWindowInsets();
    }

    public InsetValues getSystemGestureInsets()
    {
        return getSystemWindowInsets();
    }

    public InsetValues getStableInsets()
    {
        return InsetValues.NONE;
    }

    public CutoutInfo getDisplayCutout()
    {
        return null;
    }

    public InsetValues getInsets(int type)
    {
        return InsetValues.NONE;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WindowInsetsImpl)) {
            return false;
        }
        object = (WindowInsetsImpl)object;
        // Instances of any two subclasses are equal when round, consumed, system window insets,
        // stable insets and cutout all match.
        return this.isRound() == ((WindowInsetsImpl)object).isRound() && this.isConsumed() == ((WindowInsetsImpl)object).isConsumed() && ObjectHelper.areEqual(this.getSystemWindowInsets(), ((WindowInsetsImpl)object).getSystemWindowInsets()) && ObjectHelper.areEqual(this.getStableInsets(), ((WindowInsetsImpl)object).getStableInsets()) && ObjectHelper.areEqual(this.getDisplayCutout(), ((WindowInsetsImpl)object).getDisplayCutout());
    }

    @Override
    public int hashCode()
    {
        // Uses the same five values as equals, which keeps hash codes consistent with equality.
        return ObjectHelper.hashOf(this.isRound(), this.isConsumed(), this.getSystemWindowInsets(), this.getStableInsets(), this.getDisplayCutout());
    }
    static {
        int sdk = Build.VERSION.SDK_INT;
        // The builder depends on API level: 30 and above, 29, or a base builder below that. The
        // built insets are then consumed for system window, stable insets and cutout in turn, each
        // step going through the impl of the previous result.
        CONSUMED_INSETS = (sdk >= 30 ? new InsetsBuilderApi30() : (sdk >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderBase())).build().impl.consumeSystemWindowInsets().impl.consumeStableInsets().impl.consumeDisplayCutout();
    }
}
