/*
 * Groups null and empty checks, calendar month names and grid cells, weather icon lookup and work
 * scheduling. The month helpers convert between systems by copying a Date instant from one
 * calendar into another. The scheduling helpers compute delays from the prayer times and check
 * WorkManager for unfinished work before scheduling again.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.common.util.concurrent.ListenableFuture;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.CalendarCell;
import com.quarotro.islampro.worker.AlarmTimes;
import com.quarotro.islampro.worker.ReminderScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

/** Static helpers the screens, widgets and services share. */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void checkNotNull(String message, Object value) {
        // Throws NullPointerException carrying message when value is null; otherwise it returns
        // normally.
        Objects.requireNonNull(value, message);
    }

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }

    public static void checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    // --- month names and month cells (calendar) ---

    /** The name of the calendar's month in its own system: Hijri for an UmmalquraCalendar, else Gregorian. */
    public static String formatMonthName(Context context, GregorianCalendar calendar) {
        int names = calendar instanceof UmmalquraCalendar ? R.array.hijri_months : R.array.gregorian_months;
        // Calendar.MONTH is zero-based, so it indexes the names array directly, which needs one
        // entry per month.
        return context.getResources().getStringArray(names)[calendar.get(Calendar.MONTH)];
    }

    /** The other system's months that the calendar's month spans: "A" or "A - B". */
    public static String formatAlternateMonthName(Context context, GregorianCalendar calendar) {
        boolean hijri = calendar instanceof UmmalquraCalendar;
        // Rebuilt at day 1 in the same system, so both ends of the month are known.
        GregorianCalendar first = hijri
                ? new UmmalquraCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1)
                : new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        int length = hijri ? ((UmmalquraCalendar) first).lengthOfMonth() : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        GregorianCalendar other = hijri ? new GregorianCalendar() : new UmmalquraCalendar();
        // Copying the instant converts the date: the other calendar now holds the same day in its
        // own system.
        other.setTime(first.getTime());
        String start = formatMonthName(context, other);
        // Plain day arithmetic on the instant: length - 1 days after day 1 is the month's last
        // day, for example 29 days on for a 30-day month.
        GregorianCalendar last = new GregorianCalendar();
        last.setTime(first.getTime());
        last.add(Calendar.DATE, length - 1);
        other.setTime(last.getTime());
        String end = formatMonthName(context, other);
        // Example: a Hijri month that lies within one Gregorian month gives just that name, while
        // one that crosses a boundary gives both names joined by " - ".
        return start.equals(end) ? start : start + " - " + end;
    }

    /** A Hijri month's grid cells: one blank per weekday number of its first day, then each day with both dates. */
    public static ArrayList<CalendarCell> hijriMonthCells(Context context, int year, int month) {
        ArrayList<CalendarCell> cells = new ArrayList<>();
        UmmalquraCalendar hcal = new UmmalquraCalendar(year, month, 1);
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(hcal.getTime());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this adds 1 to 7 blanks; a month starting on a
        // Tuesday gets 3.
        for (int i = 0; i < hcal.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add(new CalendarCell());
        }
        int length = hcal.lengthOfMonth();
        for (int d = 0; d < length; d++) {
            // Each cell gets the events for its Gregorian date.
            cells.add(new CalendarCell(gcal, hcal, DayEvents.forDate(context, gcal.getTime())));
            gcal.add(Calendar.DATE, 1);
            // gcal advances and hcal is reset from it, which keeps the two calendars on the same
            // day.
            hcal.setTime(gcal.getTime());
        }
        return cells;
    }

    // --- weather icons ---

    /** The drawable for a forecast icon code ("01d", "10n", ...): by its condition, day or night alike. */
    public static int weatherIconRes(String iconCode) {
        // Only the first two characters count, so "10d" and "10n" match alike; null or shorter
        // codes fall through to the default.
        String condition = iconCode == null || iconCode.length() < 2 ? "" : iconCode.substring(0, 2);
        switch (condition) {
            case "01":
                return com.quarotro.islampro.R.drawable.weather_clear;
            case "09":
            case "10":
            case "11":
                return com.quarotro.islampro.R.drawable.weather_rain;
            case "13":
                return com.quarotro.islampro.R.drawable.weather_snow;
            case "50":
                return com.quarotro.islampro.R.drawable.weather_mist;
            default:
                return com.quarotro.islampro.R.drawable.weather_clouds;
        }
    }

    // --- notification scheduling ---

    /**
     * Schedules the azkar reminders of today plus dayOffset: type 1 thirty minutes after fajr, type 2
     * thirty-five minutes after asr (each at its next occurrence); nothing without a saved location.
     */
    public static void scheduleAzkarReminders(Context context, int dayOffset, boolean replace, ScheduleCallback callback) {
        PrayerSchedule schedule = PrayerTimesHelper.getSchedule(context, dayOffset);
        // With no schedule there are no reminders and no callback call.
        if (schedule == null) {
            return;
        }
        // Index 0 is taken as fajr and index 3 as asr.
        Date[] dates = schedule.getDates();
        Calendar fajr = Calendar.getInstance();
        fajr.setTime(dates[0]);
        // The minutes may pass 59: for fajr at 4:50 the call is delayUntil(4, 80).
        ReminderScheduler.schedule(1, AlarmTimes.delayUntil(fajr.get(Calendar.HOUR_OF_DAY), fajr.get(Calendar.MINUTE) + 30));
        Calendar asr = Calendar.getInstance();
        asr.setTime(dates[3]);
        ReminderScheduler.schedule(2, AlarmTimes.delayUntil(asr.get(Calendar.HOUR_OF_DAY), asr.get(Calendar.MINUTE) + 35));
        // Reports 2; ReminderScheduler replaces by type, so repeated runs still leave two
        // reminders.
        callback.onScheduled(2);
    }

    /**
     * Start-up check of the scheduled work: when fewer than {@code expected} unfinished works carry
     * these tags, that work is dropped and the callback schedules it anew.
     */
    public static void rescheduleMissingWork(Context context, String[] tags, int expected, RescheduleTask callback) {
        WorkManager workManager = WorkManager.getInstance(context);
        // Only unfinished states count, so finished or cancelled work is ignored.
        ListenableFuture<List<WorkInfo>> infos = workManager.getWorkInfos(WorkQuery.Builder
                .fromTags(Arrays.asList(tags))
                .addStates(Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED))
                .build());
        // Runnable::run runs the check on whichever thread completes the query.
        infos.addListener(() -> {
            try {
                if (infos.get().size() >= expected) {
                    return;
                }
            } catch (Exception e) {
                SavedLocation.reportError(context, "workQueryError", e);
            }
            for (String tag : tags) {
                // Cancelling first keeps the new work from adding to any that remains.
                workManager.cancelAllWorkByTag(tag);
            }
            callback.run();
        }, Runnable::run);
    }

}
