/*
 * Computes the delay from now to the next occurrence of a clock time in the default time zone.
 */
package com.quarotro.islampro.worker;

import java.util.Calendar;

/** Delays until a time of day. */
public final class AlarmTimes {
    private AlarmTimes() {
    }

    /**
     * Milliseconds from now until the next hour:minute (a minute past 59 carries into the hour);
     * a time already passed today means that time tomorrow.
     */
    public static long delayUntil(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // The clone keeps today's date and zone, so only the time fields change below.
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // An equal time counts as passed, so the delay is never 0; for example, at 10:00:30 a
        // request for 10:00 gives 23 h 59 min 30 s.
        if (!at.after(now)) {
            at.add(Calendar.DATE, 1);
        }
        return at.getTimeInMillis() - now.getTimeInMillis();
    }
}
