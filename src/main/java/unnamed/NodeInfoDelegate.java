/*
 * Extends NodeProviderWrapper around a PlaceSearchRepository and overrides the extra-data hook so
 * that it writes nothing into the node info.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfoDelegate extends NodeProviderWrapper
{
    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int viewId, AccessibilityNodeInfo info, String extraDataKey, Bundle bundle)
    {
        // Only dereferences the delegate, which throws NullPointerException if it is null; info
        // and bundle are left untouched.
        delegate.getClass();
    }

    public NodeInfoDelegate(final PlaceSearchRepository repository)
    {
        super(repository);
    }
}
