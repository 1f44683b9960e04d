/*
 * Supplies ViewPager2 with two pages, creating each page's fragment on demand;
 * FragmentStateAdapter keeps their saved state.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quarotro.islampro.ui.activity.MainActivity;

/** The home screen's tabs: the calendar, then the weather. */
public final class HomePagerAdapter extends FragmentStateAdapter {

    public HomePagerAdapter(MainActivity activity, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 0 is the calendar and any other position the weather; getItemCount keeps
        // positions to 0 and 1.
        return position == 0 ? new CalendarFragment() : new WeatherFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
