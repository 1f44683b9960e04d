/*
 * Cancels every azkar reminder at once, since ReminderScheduler tags both types with "APNT".
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkManager;

/** The azkar reminders (work tag "APNT"). */
public final class AzkarNotifications {
    private AzkarNotifications() {
    }

    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag("APNT");
    }
}
