/*
 * Schedules the next-prayer countdown worker through WorkManager as one named periodic job, so
 * each call replaces any earlier schedule instead of adding another.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.quarotro.islampro.worker.CountDownStarterWorker;

import java.util.concurrent.TimeUnit;

/** Starts the countdown to the next prayer. */
public final class CountdownNotifications {
    private CountdownNotifications() {
    }

    /** Runs CountDownStarterWorker now and every 15 minutes after, as unique work "PCDT". */
    public static void start(Context context) {
        // CANCEL_AND_REENQUEUE drops any running PCDT job first, so calling start twice restarts
        // the schedule; 15 minutes is WorkManager's smallest allowed periodic interval.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("PCDT", ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                new PeriodicWorkRequest.Builder(CountDownStarterWorker.class, 15, TimeUnit.MINUTES).addTag("PCDT").build());
    }
}
