/*
 * Runs a foreground service that shows an ongoing, silent notification counting down to the next
 * prayer. Each start first cancels the shared static timer, so only the newest start's countdown
 * keeps running; a "STOP_SERVICE" action extra then ends the service without a restart. Otherwise
 * the next prayer is looked up with argument 0, then 1 if that finds none; if both fail, an error
 * notification briefly puts the service in the foreground before it stops itself. With a prayer
 * found, a PrayerCountdownTimer receives the remaining milliseconds, the builder, the formatted
 * title and the notification manager. onDestroy hands cleanup to ServiceHelper.stopCountdown.
 */
package com.quarotro.islampro.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.MainActivity;

import java.util.Date;

import unnamed.Analytics;
import unnamed.AppSetup;
import kotlin.NotImplementedError;
import unnamed.PrayerCountdownTimer;
import unnamed.PrayerDefaults;
import unnamed.NextPrayer;
import unnamed.PrayerTimesHelper;
import unnamed.ServiceHelper;
import unnamed.SavedLocation;

public final class PrayerCountdownService extends Service
{

    /**
     * Static so that a later start can cancel the countdown begun by an earlier one; holds the
     * timer from the latest successful start.
     */
    public  static PrayerCountdownTimer countdownTimer;

    @Override
    public final IBinder onBind(Intent intent)
    {
     throw new NotImplementedError("An operation is not implemented: not implemented");
    }

    @Override
    public final void onDestroy()
    {
     super.onDestroy();
     ServiceHelper.stopCountdown(this);
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        String action;
        Context context;
        NextPrayer nextPrayer;
        NotificationCompat.Builder errorBuilder;
        NotificationCompat.Builder builder;

        NotificationManager notificationManager;
        long remainingMillis;
        long nowMillis;

        // The system restarts a sticky service with a null intent, which is treated as a normal
        // start, not a stop.
        if (intent == null) {
            action = null;
        } else {
            action = intent.getStringExtra("action");
        }
        boolean stopRequested = "STOP_SERVICE".equals(action);
        // Cancelled before branching so neither a stop nor a repeated start leaves an earlier
        // timer running beside a new one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (stopRequested) {
            stopForeground(true);
            stopSelf();
            // 返回START_NOT_STICKY（2）：表示服务被杀死并调用onStartCommand()后不会重建服务，除非有挂起的intent需要发送。
            return START_NOT_STICKY;
        } else {
            context = getApplicationContext();
            AppSetup.setup(context);
            nextPrayer = PrayerTimesHelper.getNextPrayer(context, 0);
            if (nextPrayer == null) {
                nextPrayer = PrayerTimesHelper.getNextPrayer(context, 1);
            }
            // 错误处理
            if (nextPrayer == null) {

                errorBuilder = new NotificationCompat.Builder(getApplicationContext(), "default");

                String errorMessage;
                errorMessage = getApplicationContext().getString(R.string.error);
                errorBuilder.setSmallIcon(R.drawable.notification_white);
                errorBuilder.setContentTitle(errorMessage);
                errorBuilder.setOnlyAlertOnce(true);
                // A service launched for the foreground must post a foreground notification
                // promptly, so this runs even though the error notification is removed right after
                // by stopForeground(true).
                startForeground(11000, errorBuilder.build());
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }else{

                // 构建倒计时通知
                builder = new NotificationCompat.Builder(getApplicationContext(), "default");
                builder.setSmallIcon(R.drawable.notification_white);
                builder.setSilent(true);
                builder.setOngoing(true);
                builder.setOnlyAlertOnce(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));

                intent = new Intent(getBaseContext(), MainActivity.class);
                // The platform requires a mutability flag on PendingIntents, and
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
                builder.setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                Analytics.getInstance(getApplicationContext()).logEvent("prayerCountdownServiceStarting");


                String message = getApplicationContext().getString(R.string.prayer_format_suffix);

                String nextPrayerName = PrayerTimesHelper.getPrayerName(getApplicationContext(), nextPrayer.prayer);

                // The suffix resource is a format string whose placeholder takes the prayer name;
                // the result is the title handed to the timer.
                String title = String.format(message, nextPrayerName);

                notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                try{
                    // The error, countdown and final calls all use id 11000, so each replaces the
                    // previous notification instead of adding another.
                    startForeground(11000, builder.build());
                    if(notificationManager != null){
                        notificationManager.notify(11000, builder.build());
                    }

                    // Example: a prayer at 12:30:00 with now at 12:00:00 gives 1,800,000 ms; a
                    // time already past gives a negative value.
                    remainingMillis = nextPrayer.time.getTime();
                    nowMillis = new Date().getTime();
                    remainingMillis -= nowMillis;
                    long interval = PrayerDefaults.countdownInterval;
                    countdownTimer = new PrayerCountdownTimer(remainingMillis, nextPrayer, this, builder, title, notificationManager, interval);
                    countdownTimer.start();
                }catch (Throwable e){
                    SavedLocation.reportError(getApplicationContext(), "prayerCountdownServiceException", e);

                }
                // Repeated after the try so the service is in the foreground even if the first
                // call threw.
                startForeground(11000, builder.build());
                // START_STICKY asks the system to recreate the service after it is killed,
                // delivering a null intent that starts a fresh countdown.
                return START_STICKY;
            }

        }
    }
}
