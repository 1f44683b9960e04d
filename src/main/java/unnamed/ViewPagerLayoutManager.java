/*
 * Layout manager for a ViewPager2 that sizes the extra layout space from the pager's offscreen
 * page limit. i0 always returns false, ignoring the view and rectangle it receives.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerLayoutManager extends LinearLayoutManager
{
     public ViewPagerLayoutManager(ViewPager2 pager)
    {
        super(1);
        viewPager = pager;
    }

    public final void Q(ViewRecycler recycler, LayoutState state, NodeInfoWrapper nodeInfo)
    {
        super.Q(recycler, state, nodeInfo);
        // getClass on x throws NullPointerException when x is null, so the pager's x must be set
        // before these calls.
        viewPager.x.getClass();
    }

    public final boolean d0(ViewRecycler recycler, LayoutState state, int i, Bundle bundle)
    {
        viewPager.x.getClass();
        return super.d0(recycler, state, i, bundle);
    }

    public final boolean i0(RecyclerView recyclerView, View view, Rect rect, boolean z, boolean z1)
    {
        return false;
    }

    public final void y0(LayoutState state, int extraLayoutSpace[])
    {
        ViewPager2 pager = viewPager;
        int offscreenPageLimit = pager.getOffscreenPageLimit();
        // A limit of -1 leaves the decision to the superclass's default extra space.
        if (offscreenPageLimit == -1) {
            super.y0(state, extraLayoutSpace);
            return;
        }
        // Otherwise both ends get the limit times the page size. Example: a limit of 2 with
        // 1080-pixel pages gives 2160 at each end.
        offscreenPageLimit *= pager.getPageSize();
        extraLayoutSpace[1] = offscreenPageLimit;
        extraLayoutSpace[0] = offscreenPageLimit;
    }

    public final ViewPager2 viewPager;
}
