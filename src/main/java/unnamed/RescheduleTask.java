/*
 * Runs one rescheduling job as a Runnable; kind chooses which job.
 */
package unnamed;

import android.content.Context;

import com.quarotro.islampro.R;

/** Schedules the work of a start-up check: kind 0 the azkar reminders (while on), kind 1 the prayer notifications. */
public final class RescheduleTask implements Runnable {
    private final Context context;
    private final int kind;

    public RescheduleTask(Context context, int kind) {
        // Only the application context is kept, so the task does not hold on to the caller's
        // activity or service.
        this.context = context.getApplicationContext();
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 takes the prayer path. updateAlarms itself cancels that work when
        // the notifications are off, and passing true reruns today's computation.
        if (kind == 0) {
            if (SavedLocation.getBooleanPreference(context, R.string.azkar_notification_preference, R.bool.azkar_notification_default)) {
                Checks.scheduleAzkarReminders(context, 0, true, new ScheduleCallback(context, 0));
            }
        } else {
            PrayerAlarmHelper.updateAlarms(context, 0, true);
        }
    }
}
