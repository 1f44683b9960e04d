package unnamed;

import android.content.Context;

/** Schedules today's prayer notifications (issue: prayer notifications). */
public final class PrayerAlarmHelper {
    private PrayerAlarmHelper() {
    }

    public static void updateAlarms(Context context, int dayOffset, boolean replace) {
        // TODO(issue 7): enqueue PrayerTimeDailyCalculatorWorker
    }
}
