/*
 * Serves a FragmentPagerAdapter's pages from one list of named fragments. The page count, each
 * position's fragment and its tab title all read the same entry, so the list's order is the order
 * of the tabs.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quarotro.islampro.model.FragsInfo;

import java.util.LinkedList;

/** Pages over the named fragments in fragments. */
public final class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller fills this list. After any change the pager has to be told through
     * notifyDataSetChanged, as PagerAdapter requires.
     */
    public LinkedList<FragsInfo> fragments = new LinkedList<>();

    public TabsPagerAdapter(FragmentManager manager, int behavior) {
        super(manager, behavior);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getName();
    }
}
