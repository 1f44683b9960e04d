/*
 * Logs an analytics event with the number of azkar reminders scheduled; RescheduleTask passes one
 * to Checks.scheduleAzkarReminders.
 */
package unnamed;

import android.content.Context;

/** Told when the azkar reminders are scheduled; logs it. */
public final class ScheduleCallback {
    private final Context context;

    public ScheduleCallback(Context context, int kind) {
        this.context = context;
    }

    public void onScheduled(int count) {
        EventProperties properties = new EventProperties();
        properties.values.put("count", count);
        Analytics.getInstance(context).logEvent("azkarRemindersScheduled", properties);
    }
}
