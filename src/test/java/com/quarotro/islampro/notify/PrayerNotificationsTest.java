/*
 * Tests the prayer notification pipeline. Saving a location through clockAt schedules unique work
 * named "PNT|H:M" for each prayer still ahead, plus "APNT" azkar reminders and "PPTCT" work. The
 * tests enqueue PrayerNotifierWorker directly; the synchronous executor runs it at once, so its
 * notification, broadcasts and alarms can be checked right away. Further tests cover delay
 * arithmetic in AlarmTimes, rescheduling after a settings change, the receiver's reschedule
 * actions, and the start-up checks that restore missing work. Work is compared by sorted ID lists.
 */
package com.quarotro.islampro.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;

import androidx.preference.ListPreference;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.quarotro.islampro.R;
import com.quarotro.islampro.service.PrayerCompletedReceiver;
import com.quarotro.islampro.service.RingingAlarm;
import com.quarotro.islampro.service.ScheduleTodayPrayerTimeAlarmsReceiver;
import com.quarotro.islampro.ui.activity.SettingsActivity;
import com.quarotro.islampro.worker.AlarmTimes;
import com.quarotro.islampro.worker.PrayerNotifierWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.Checks;
import unnamed.RescheduleTask;
import unnamed.PrayerAlarmHelper;
import unnamed.PrayerTimesHelper;

/** Scheduling, the prayer notification and its "prayed" action, silent mode, azkar reminders, rescheduling. */
@RunWith(RobolectricTestRunner.class)
public class PrayerNotificationsTest extends NotifyTestBase {

    /**
     * Reads the worker's input Data from the stored WorkSpec, since the WorkInfo of a queued job
     * does not carry it.
     */
    Data input(WorkInfo info) {
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).input;
    }

    /**
     * A unique work name must map to exactly one entry. The name serves as the failure message.
     */
    WorkInfo unique(String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        assertEquals(name, 1, infos.size());
        return infos.get(0);
    }

    static void assertNear(long expected, long actual) {
        // Allows two minutes either way, because the seconds keep running after clockAt and
        // schedule times are compared at minute precision.
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) <= 2 * MINUTE);
    }

    /**
     * The synchronous executor runs the worker inside enqueue. The notification is returned under
     * the id the caller expects, or null if the worker posted under another id.
     */
    Notification run(String key, int value, int id) {
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(PrayerNotifierWorker.class)
                .setInputData(new Data.Builder().putInt(key, value).build()).build());
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void savingTheLocationSchedulesThePrayersStillAheadWithTheirDelays() throws Exception {
        clockAt(11, 0);
        // At 11:00, date indices 2 to 5 are the four prayers still ahead. Each index also equals
        // the worker's prayer_id, and index 3 is Asr.
        Date[] dates = PrayerTimesHelper.getSchedule(app, 0).getDates();
        assertEquals(4, pending("PNT").size());
        for (int i = 2; i < 6; i++) {
            Calendar at = Calendar.getInstance();
            at.setTime(dates[i]);
            // The unique name uses unpadded hour and minute, for example "PNT|15:7" for 15:07.
            WorkInfo work = unique("PNT|" + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
            assertEquals(WorkInfo.State.ENQUEUED, work.getState());
            assertEquals(i, input(work).getInt("prayer_id", -1));
            assertNear(until(dates[i]), initialDelay(work));
        }
        // fajr has passed, so only the evening azkar (asr + 35 minutes) is ahead
        List<WorkInfo> azkar = pending("APNT");
        assertEquals(1, azkar.size());
        // Azkar type 2 is the evening reminder, and its delay is 35 minutes after dates[3].
        assertEquals(2, input(azkar.get(0)).getInt(PrayerNotifierWorker.AZKAR_TYPE, 0));
        assertNear(until(dates[3]) + 35 * MINUTE, initialDelay(azkar.get(0)));
        assertEquals(1, pending("PPTCT").size());
    }

    @Test
    public void aMethodChangedInSettingsLeavesExactlyThePrayersAheadAtTheNewTimes() throws Exception {
        clockAt(11, 0);
        // Setting the calculation method to "1" through the real settings fragment triggers the
        // same rescheduling a user change would cause.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListPreference) ((SettingsActivity.SettingsPreferenceFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container)).findPreference(app.getString(R.string.calculations_preference)))
                .setValue("1");
        Date[] dates = PrayerTimesHelper.getSchedule(app, 0).getDates();
        List<WorkInfo> expected = new ArrayList<>();
        for (int i = 2; i < 6; i++) {
            Calendar at = Calendar.getInstance();
            at.setTime(dates[i]);
            expected.add(unique("PNT|" + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE)));
        }
        // The pending IDs must equal exactly the unique works at the new times, so no work at the
        // old times is left behind.
        assertEquals(ids(expected), ids(pending("PNT")));
    }

    @Test
    public void withoutLocationOrWithThePreferenceOffNothingIsScheduled() throws Exception {
        // Before clockAt no location is saved, so updating alarms must enqueue nothing under any
        // of the three tags.
        PrayerAlarmHelper.updateAlarms(app, 0, true);
        assertEquals(0, pending("PNT").size() + pending("OTPTCT").size() + pending("PPTCT").size());
        clockAt(11, 0);
        setPreference(R.string.prayer_notification_preference, false);
        PrayerAlarmHelper.updateAlarms(app, 0, true);
        assertEquals(0, pending("PNT").size() + pending("PPTCT").size());
    }

    @Test
    public void delayUntilCarriesMinutesAndTakesAPassedTimeAsTomorrow() {
        clockAt(11, 0);
        // From 11:00 plus running seconds, 11:30 is just under 30 minutes away.
        long half = AlarmTimes.delayUntil(11, 30);
        assertTrue(half > 28 * MINUTE && half <= 30 * MINUTE);
        // The minute overflows into the hour, so 10:95 is the same moment as 11:35, within one
        // second.
        assertTrue(Math.abs(AlarmTimes.delayUntil(10, 95) - AlarmTimes.delayUntil(11, 35)) < 1000);
        // 10:59 has already passed today, so the delay is about 23 h 59 min until tomorrow.
        long passed = AlarmTimes.delayUntil(10, 59);
        assertTrue(passed > 23 * 60 * MINUTE + 57 * MINUTE && passed <= 24 * 60 * MINUTE);
        // 23:75 normalizes to 00:15, which is 13 h 15 min after 11:00, with two minutes allowed
        // for the running seconds.
        long overNight = AlarmTimes.delayUntil(23, 75); // 00:15 tomorrow, not a day later
        assertTrue(overNight > 13 * 60 * MINUTE + 13 * MINUTE && overNight <= 13 * 60 * MINUTE + 15 * MINUTE);
    }

    @Test
    public void theNotificationNamesThePrayerAndItsPrayedActionLogsAndCancels() {
        // Prayer 3 is Asr and is posted as notification 1003 on the "default" channel, which the
        // worker creates.
        Notification notification = run("prayer_id", 3, 1003);
        assertEquals("Asr", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("default", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default"));
        assertEquals("com.quarotro.islampro.ui.activity.MainActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Looks for a broadcast with action "prayer.change.action" sent explicitly to a component
        // whose class name ends in PrayerWidget.
        boolean widgetTold = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            widgetTold |= "prayer.change.action".equals(sent.getAction())
                    && sent.getComponent().getClassName().endsWith("PrayerWidget");
        }
        assertTrue(widgetTold);

        // PendingIntents do not fire under Robolectric, so the saved Intent behind the first
        // action is delivered to the receiver by hand.
        Intent prayed = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(PrayerCompletedReceiver.class.getName(), prayed.getComponent().getClassName());
        new PrayerCompletedReceiver().onReceive(app, prayed);
        // The log lives in the "prayer_log" preferences, keyed by today's date as yyyy-MM-dd, with
        // prayer ids stored as strings.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(app.getSharedPreferences("prayer_log", 0).getStringSet(today, null).contains("3"));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1003));
    }

    @Test
    public void silentModeSilencesTheRingerAndRingingAlarmRestoresIt() {
        setPreference(R.string.silent_mode_preference, true);
        // Without notification policy access the ringer mode could not be set to silent.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        run("prayer_id", 2, 1002);
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The worker also schedules an alarm about 30 minutes ahead whose Intent targets
        // RingingAlarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNear(30 * MINUTE, alarm.triggerAtTime - System.currentTimeMillis());
        Intent restore = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RingingAlarm.class.getName(), restore.getComponent().getClassName());
        // Delivering that Intent directly stands in for the alarm firing, and it restores the
        // normal ringer mode.
        new RingingAlarm().onReceive(app, restore);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void anAzkarReminderOpensAzkarActivityForItsType() {
        // Azkar type 1 is posted as notification 2001, and its content Intent passes the type id
        // and title on to AzkarActivity.
        Notification notification = run(PrayerNotifierWorker.AZKAR_TYPE, 1, 2001);
        assertEquals("Morning azkar", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.quarotro.islampro.ui.activity.AzkarActivity", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("typeId", 0));
        assertEquals("Morning azkar", open.getStringExtra("azkarType"));
    }

    @Test
    public void theReceiverReschedulesOnItsThreeActionsOnly() throws Exception {
        clockAt(11, 0);
        ScheduleTodayPrayerTimeAlarmsReceiver receiver = new ScheduleTodayPrayerTimeAlarmsReceiver();
        // Starts from an empty queue, so only work enqueued by the receiver is counted. A date
        // change enqueues none.
        WorkManager.getInstance(app).cancelAllWork();
        receiver.onReceive(app, new Intent(Intent.ACTION_DATE_CHANGED));
        assertEquals(0, pending("PNT").size() + pending("APNT").size());
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_MY_PACKAGE_REPLACED};
        String[] events = {"prayerAlarmResetOnReboot", "prayerAlarmResetOnTimeChange", "prayerAlarmResetOnPackageUpdate"};
        // For each handled action the queue is cleared first. The receiver then must enqueue four
        // prayers and two azkar reminders and log its own analytics event last.
        for (int i = 0; i < 3; i++) {
            WorkManager.getInstance(app).cancelAllWork();
            receiver.onReceive(app, new Intent(actions[i]));
            assertEquals(4, pending("PNT").size());
            assertEquals(2, pending("APNT").size());
            List<String> logged = Analytics.getInstance(app).getEvents();
            assertEquals(events[i], logged.get(logged.size() - 1));
        }
    }

    @Test
    public void startUpChecksKeepAFullScheduleAndRescheduleAMissingOne() throws Exception {
        clockAt(11, 0);
        // With a full prayer schedule the check must leave the existing work in place, so the
        // sorted IDs stay the same rather than being replaced.
        List<WorkInfo> prayers = pending("PNT");
        Checks.rescheduleMissingWork(app, new String[]{"PPTCT", "PNT", "OTPTCT"}, 1, new RescheduleTask(app, 1));
        assertEquals(ids(prayers), ids(pending("PNT")));
        // one azkar reminder of two: both are scheduled anew
        Checks.rescheduleMissingWork(app, new String[]{"APNT"}, 2, new RescheduleTask(app, 0));
        assertEquals(2, pending("APNT").size());
        // After all work is cancelled, the same check must restore all four prayers still ahead.
        WorkManager.getInstance(app).cancelAllWork();
        Checks.rescheduleMissingWork(app, new String[]{"PPTCT", "PNT", "OTPTCT"}, 1, new RescheduleTask(app, 1));
        assertEquals(4, pending("PNT").size());
    }

    /**
     * Sorted ID strings, so two lists of work compare equal regardless of the order WorkManager
     * returns them in.
     */
    static List<String> ids(List<WorkInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (WorkInfo info : infos) {
            ids.add(info.getId().toString());
        }
        java.util.Collections.sort(ids);
        return ids;
    }
}
