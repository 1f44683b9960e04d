package com.quarotro.islampro.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quarotro.islampro.R;
import com.quarotro.islampro.service.PrayerCountdownService;

import unnamed.Analytics;
import unnamed.CompatUtils;
import unnamed.NextPrayer;
import unnamed.PrayerSchedule;
import unnamed.PrayerTimesHelper;
import unnamed.SavedLocation;

/**
 * Starts the prayer countdown service, or stops it when the countdown notification
 * preference is turned off.
 */
public final class CountDownStarterWorker extends Worker {
    public final Context appContext;

    public CountDownStarterWorker(Context context, WorkerParameters params) {
        super(context, params);
        appContext = context;
    }

    @Override
    public final Result doWork() {
        // The constructor context is used for analytics and for stopping the service; the
        // application context is used for the prayer lookups.
        Context appContext = this.appContext;
        Analytics.getInstance(appContext)
                .logEvent("prayerCountdownActivated", null);
        Context context = getApplicationContext();
        NextPrayer nextPrayer = PrayerTimesHelper.getNextPrayer(context, 0);
        // Both a missing next prayer and one without details end the work with a failure.
        if ((nextPrayer != null ? nextPrayer.getTime() : null) == null) {
            return Result.failure();
        }

        // Tries argument 0 first, then 1. If both give nothing, the work succeeds without starting
        // or stopping anything.
        PrayerSchedule schedule = PrayerTimesHelper.getSchedule(context, 0);
        if (schedule == null) {
            schedule = PrayerTimesHelper.getSchedule(context, 1);
        }

        if (schedule == null) return Result.success();
        // With the preference off, the work named "PCDT" is cancelled. The running
        // service is then told to stop through the "action" extra; from the background a
        // service that is not running refuses the start, and there is nothing to stop.
        if (!SavedLocation.getBooleanPreference(context, R.string.countdown_notification_preference,
                R.bool.countdown_notification_preference_default)) {
            WorkManager.getInstance(appContext).cancelUniqueWork("PCDT");
            Intent stopIntent = new Intent(appContext, PrayerCountdownService.class);
            stopIntent.putExtra("action", "STOP_SERVICE");
            try {
                appContext.startService(stopIntent);
            } catch (IllegalStateException notRunning) {
            }
            return Result.success();
        }

        Intent serviceIntent = new Intent(context, PrayerCountdownService.class);

        // From Android O a service started from the background must be started as a foreground
        // service, and it must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CompatUtils.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        return Result.success();
    }
}
