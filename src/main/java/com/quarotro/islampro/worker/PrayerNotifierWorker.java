/*
 * WorkManager task with two modes chosen by its input. A nonzero "azkar_type" posts an azkar
 * reminder and returns. Otherwise "prayer_id" selects a Prayer, and its notification offers a
 * "prayed" broadcast to PrayerCompletedReceiver; that path may then silence the ringer and
 * schedule RingingAlarm, and it always pings the prayer widget. Notification ids are 1000 plus the
 * prayer ordinal, or 2000 plus the azkar type, so each prayer or type replaces only its own
 * notification.
 */
package com.quarotro.islampro.worker;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quarotro.islampro.R;
import com.quarotro.islampro.service.PrayerCompletedReceiver;
import com.quarotro.islampro.service.RingingAlarm;
import com.quarotro.islampro.ui.activity.AzkarActivity;
import com.quarotro.islampro.ui.activity.MainActivity;
import com.quarotro.islampro.ui.widget.PrayerWidget;

import java.util.Date;

import unnamed.AppSetup;
import unnamed.DayEvents;
import unnamed.Prayer;
import unnamed.PrayerDefaults;
import unnamed.PrayerTimesHelper;
import unnamed.SavedLocation;

/**
 * Posts the notification of one prayer (input "prayer_id", the Prayer ordinal) with its "prayed" action, silences
 * the ringer while silent mode is on, and tells the prayer widget; or, with input "azkar_type", the azkar reminder
 * of that type (1 morning, 2 evening), which opens the azkar of that type.
 */
public final class PrayerNotifierWorker extends Worker {
    /**
     * Input key; a value of 0, or no value, means a prayer notification.
     */
    public static final String AZKAR_TYPE = "azkar_type";
    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same request
     * code, so the "prayed" action carries the current date. FLAG_IMMUTABLE is needed from Android
     * 12 on for PendingIntents that need not be mutable.
     */
    static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public PrayerNotifierWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Runs on every invocation, because WorkManager may start the worker in a process where no
        // activity has run.
        AppSetup.setup(context);
        int azkarType = getInputData().getInt(AZKAR_TYPE, 0);
        if (azkarType != 0) {
            notifyAzkar(context, azkarType);
            return Result.success();
        }
        // Missing input defaults to ordinal 0, and an ordinal outside Prayer.values() throws
        // ArrayIndexOutOfBoundsException.
        Prayer prayer = Prayer.values()[getInputData().getInt("prayer_id", 0)];
        // For example, ordinal 2 gives id 1002, which serves as the notification id, as the
        // request code of both PendingIntents and as the extra the receiver gets.
        int id = 1000 + prayer.ordinal();
        // The date key is computed when the notification is posted, not when the action is tapped.
        Intent prayed = new Intent(context, PrayerCompletedReceiver.class)
                .putExtra("COMPLETED_DATE", DayEvents.key(new Date()))
                .putExtra("COMPLETED_PRAYER", prayer)
                .putExtra("PRAYER_NOTIFICATION_ID", id);
        // The "default" channel must exist by this point, or Android 8 and later do not show the
        // notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.notification_white)
                .setContentTitle(PrayerTimesHelper.getPrayerName(context, prayer))
                .setContentText(context.getString(R.string.prayer_time_now))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, new Intent(context, MainActivity.class), FLAGS))
                .addAction(0, context.getString(R.string.prayed), PendingIntent.getBroadcast(context, id, prayed, FLAGS));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());

        // Silencing needs both the user's silent-mode setting and Do Not Disturb access, without
        // which switching the ringer to silent throws SecurityException. RingingAlarm is then
        // scheduled silentDuration ms later with request code 0, so a newer prayer's alarm
        // replaces any earlier pending one.
        if (SavedLocation.getBooleanPreference(context, R.string.silent_mode_preference, R.bool.silent_mode_default)
                && manager.isNotificationPolicyAccessGranted()) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + PrayerDefaults.silentDuration,
                    PendingIntent.getBroadcast(context, 0, new Intent(context, RingingAlarm.class), FLAGS));
        }
        // Sent on every prayer run, whether or not the ringer was silenced.
        context.sendBroadcast(new Intent(context, PrayerWidget.class).setAction("prayer.change.action"));
        return Result.success();
    }

    private static void notifyAzkar(Context context, int type) {
        // Any type other than 1 gets the evening title.
        String name = context.getString(type == 1 ? R.string.morning_azkar : R.string.evening_azkar);
        // These extras match what AzkarActivity reads: typeId selects the rows and azkarType
        // becomes the title.
        Intent azkar = new Intent(context, AzkarActivity.class)
                .putExtra("typeId", type)
                .putExtra("azkarType", name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.notification_white)
                .setContentTitle(name)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 2000 + type, azkar, FLAGS));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2000 + type, builder.build());
    }
}
