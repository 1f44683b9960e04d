/*
 * Wraps the array of times that PrayerTimesHelper.forDate computes; getDates hands out that same
 * array, not a copy.
 */
package unnamed;

import java.util.Date;

/** One day's six prayer times, in Prayer order; empty without a location. */
public class PrayerSchedule {
    private final Date[] dates;

    public PrayerSchedule(Date[] dates) {
        this.dates = dates;
    }

    public Date[] getDates() {
        return dates;
    }
}
