/*
 * Holds a prayer and the moment it falls, as PrayerTimesHelper.getNextPrayer builds it; both
 * fields are fixed once made.
 */
package unnamed;

import java.util.Date;

/** The next prayer and its time. */
public class NextPrayer {
    public final Prayer prayer;
    public final Date time;

    public NextPrayer(Prayer prayer, Date time) {
        this.prayer = prayer;
        this.time = time;
    }

    public Date getTime() {
        return time;
    }
}
