/*
 * Enqueues one delayed PrayerNotifierWorker run for each reminder type and passes the type as
 * input data. The work is unique per type under "APNT|" plus the type, so scheduling a type again
 * replaces its pending run instead of adding a second one.
 */
package com.quarotro.islampro.worker;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/** Schedules an azkar reminder (tag "APNT"): type 1 morning, type 2 evening. */
public final class ReminderScheduler {
    private ReminderScheduler() {
    }

    public static void schedule(int type, long delayMillis) {
        WorkManager.getInstance().enqueueUniqueWork("APNT|" + type, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(PrayerNotifierWorker.class)
                        .addTag("APNT")
                        .setInputData(new Data.Builder().putInt(PrayerNotifierWorker.AZKAR_TYPE, type).build())
                        .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS).build());
    }
}
