/*
 * Keeps the WorkManager jobs that compute each day's prayer notifications in step with the
 * settings and the saved location; SavedLocation.saveLocation and RescheduleTask call it. Each
 * job's unique name is also added as its tag, which is what lets the off path cancel it by tag.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.quarotro.islampro.R;
import com.quarotro.islampro.worker.AlarmTimes;
import com.quarotro.islampro.worker.PrayerTimeDailyCalculatorWorker;

import java.util.concurrent.TimeUnit;

/** Schedules today's prayer notifications. */
public final class PrayerAlarmHelper {
    private PrayerAlarmHelper() {
    }

    /**
     * Runs PrayerTimeDailyCalculatorWorker now (work "OTPTCT", replacing a pending run when {@code replace}) and
     * daily just after midnight (work "PPTCT"); both enqueue the prayer notifications of the day (tag "PNT"). With the
     * prayer notifications off or no saved location, that work is cancelled instead.
     */
    public static void updateAlarms(Context context, int dayOffset, boolean replace) {
        WorkManager workManager = WorkManager.getInstance(context);
        // Either condition alone cancels everything: notifications switched off, or no location to
        // compute times for.
        if (!SavedLocation.getBooleanPreference(context, R.string.prayer_notification_preference, R.bool.prayer_notification_default)
                || SavedLocation.loadLocation(context) == null) {
            workManager.cancelAllWorkByTag("OTPTCT");
            workManager.cancelAllWorkByTag("PPTCT");
            workManager.cancelAllWorkByTag("PNT");
            return;
        }
        workManager.enqueueUniqueWork("OTPTCT", replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(PrayerTimeDailyCalculatorWorker.class).addTag("OTPTCT").build());
        // With KEEP, repeated calls never reset the daily job or its start time. The initial delay
        // only counts when the job is first enqueued, or enqueued again after being cancelled.
        workManager.enqueueUniquePeriodicWork("PPTCT", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PrayerTimeDailyCalculatorWorker.class, 1, TimeUnit.DAYS).addTag("PPTCT")
                        .setInitialDelay(AlarmTimes.delayUntil(0, 1), TimeUnit.MILLISECONDS).build());
    }
}
