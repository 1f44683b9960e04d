/*
 * Robolectric tests for SettingsActivity and its preference fragment. open() builds the activity
 * and takes the fragment from settings_container. click() performs a preference click and then
 * drains the main looper, so posted work and dialogs are in place before any assertion. The
 * WorkManager test instance runs work on the calling thread, so work can be queried by tag
 * ("APNT", "PNT") or by unique name ("PCDT") straight after a click. Tests that need scheduling
 * save Makkah before opening the screen.
 */
package com.quarotro.islampro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.ListPreference;
import androidx.preference.TwoStatePreference;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.service.PrayerCountdownService;
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;
import com.quarotro.islampro.ui.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import unnamed.Analytics;
import unnamed.PrayerCountdownTimer;
import unnamed.SavedLocation;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    private SettingsActivity activity;
    private SettingsActivity.SettingsPreferenceFragment screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    private void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The cast assumes the fragment in settings_container is the settings fragment. A null or
        // different fragment would fail here.
        screen = (SettingsActivity.SettingsPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    private void saveMakkah() {
        SavedLocation.saveLocation(app, new LocationInfo(21.4225f, 39.8262f, "Saudi Arabia", "Makkah"));
    }

    private void click(int keyRes) {
        screen.findPreference(app.getString(keyRes)).performClick();
        // Idling runs anything the click posted, such as dialogs or started activities, before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<WorkInfo> byTag(String tag) throws Exception {
        // get() blocks on the future, which the synchronous executor has already completed.
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
    }

    /**
     * An empty list counts as all cancelled, so tests that expect true confirm that work exists
     * with a separate assertFalse or size check.
     */
    private static boolean allCancelled(List<WorkInfo> works) {
        for (WorkInfo work : works) {
            if (work.getState() != WorkInfo.State.CANCELLED) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void screenHoldsEveryPreferenceAndUpFinishes() {
        open();
        ListPreference method = screen.findPreference(app.getString(R.string.calculations_preference));
        // The calculation method offers exactly the five values "0" to "4", in that order.
        assertEquals(java.util.Arrays.asList("0", "1", "2", "3", "4"), java.util.Arrays.asList(method.getEntryValues()));
        assertEquals(2, ((ListPreference) screen.findPreference(app.getString(R.string.mazhab_preference))).getEntries().length);
        assertTrue(screen.findPreference(app.getString(R.string.countdown_notification_preference)) instanceof TwoStatePreference);
        // The toolbar's up button finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenStillKeepsItsContentAboveTheSystemBars() {
        // The activity is recreated before the check, so the insets listener must be attached
        // again after recreation.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        View container = activity.findViewById(R.id.settings_container);
        int bottom = container.getPaddingBottom();
        ViewCompat.dispatchApplyWindowInsets(container, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, 48)).build());
        // Padding grows by the inset while the base is kept: a base of 0 with a 48 px bottom bar
        // gives 48.
        assertEquals(bottom + 48, container.getPaddingBottom());
    }

    @Test
    public void azkarSwitchSchedulesBothRemindersAndCancelsThem() throws Exception {
        saveMakkah();
        open();
        click(R.string.azkar_notification_preference); // on by default: now off
        click(R.string.azkar_notification_preference); // on again
        // Turning reminders on enqueues two separate works, both tagged APNT.
        assertEquals(2, byTag("APNT").size());
        assertFalse(allCancelled(byTag("APNT")));
        click(R.string.azkar_notification_preference);
        assertTrue(allCancelled(byTag("APNT")));
    }

    @Test
    public void countdownSwitchEnqueuesPcdtAndOffStopsTheService() throws Exception {
        saveMakkah();
        open();
        // The countdown is off by default, so this first click turns it on and enqueues the unique
        // PCDT work.
        click(R.string.countdown_notification_preference);
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PCDT").get();
        assertFalse(works.isEmpty());
        click(R.string.countdown_notification_preference);
        assertTrue(allCancelled(WorkManager.getInstance(app).getWorkInfosForUniqueWork("PCDT").get()));
        Intent stop = null;
        // Drains the queue of started services and keeps the last one, which must be the request
        // to stop the countdown service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            stop = started;
        }
        assertEquals(PrayerCountdownService.class.getName(), stop.getComponent().getClassName());
        assertEquals("STOP_SERVICE", stop.getStringExtra("action"));
    }

    @Test
    public void prayerNotificationSwitchSchedulesAndCancelsPrayerWork() throws Exception {
        saveMakkah();
        open();
        click(R.string.prayer_notification_preference); // on by default: now off
        assertTrue(allCancelled(byTag("PNT")));
        click(R.string.prayer_notification_preference);
        assertFalse(allCancelled(byTag("PNT")));
    }

    @Test
    public void methodWithoutLocationOpensPickerAndItsResultIsTaken() throws Exception {
        open();
        ((ListPreference) screen.findPreference(app.getString(R.string.calculations_preference))).setValue("2");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectLocationTabsActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(picker.intent.getBooleanExtra("InvokeFromSettings", false));
        assertEquals(2, picker.intent.getIntExtra("PRAYING_VALUE", -1));

        // the picker saves the place and answers RESULT_OK with the key and value it was given
        saveMakkah();
        // Earlier work is cleared, so the PNT work checked below can only come from handling the
        // picker's result.
        WorkManager.getInstance(app).cancelAllWork();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("PRAYING_KEY", picker.intent.getStringExtra("PRAYING_KEY"))
                .putExtra("PRAYING_VALUE", picker.intent.getIntExtra("PRAYING_VALUE", -1)));
        // The fragment reloads the saved place when the result arrives.
        assertEquals("Makkah", screen.location.getCity());
        assertFalse(allCancelled(byTag("PNT")));
    }

    @Test
    public void madhabWithSavedLocationSavesAgainStopsTheTimerAndLogs() throws Exception {
        saveMakkah();
        open();
        WorkManager.getInstance(app).cancelAllWork();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A 60 s countdown that ticks every 1000 ms is placed in the service's static field, where
        // the settings screen can reach it.
        PrayerCountdownService.countdownTimer = new PrayerCountdownTimer(60_000, null, null,
                new NotificationCompat.Builder(app, "default"), "Asr", notifications, 1000);
        PrayerCountdownService.countdownTimer.start();
        ((ListPreference) screen.findPreference(app.getString(R.string.mazhab_preference))).setValue("1");
        // With a place already saved, the madhab change opens no picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(allCancelled(byTag("PNT")));
        // Notifications posted so far are cleared, so any notification after this point would come
        // from a timer tick.
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With the timer stopped, 5 s of idle time posts no new notification.
        assertEquals(0, shadowOf(notifications).size()); // the countdown timer no longer ticks
        // The static field is cleared, so later tests start with no timer.
        PrayerCountdownService.countdownTimer = null;
        boolean logged = false;
        for (String event : Analytics.getInstance(app).getEvents()) {
            // The OR across all logged events passes if any one of them is the setting-change
            // event with this key and value.
            logged |= event.startsWith("appSettingChanged") && event.contains("key=mazhab_preference")
                    && event.contains("value=1");
        }
        assertTrue(logged);
    }

    @Test
    public void silentModeAsksForDndAccessAndTurnsOnWhenGranted() {
        open();
        // Without DND access the switch stays off and a prompt appears. Its positive button opens
        // the notification policy access screen for a result.
        click(R.string.silent_mode_preference);
        TwoStatePreference silent = screen.findPreference(app.getString(R.string.silent_mode_preference));
        assertFalse(silent.isChecked());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult access = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, access.intent.getAction());

        // Access is granted before the result is delivered, so the check made when the result
        // arrives finds it and turns the switch on.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(access.intent, Activity.RESULT_OK, null);
        assertTrue(silent.isChecked());
    }

    @Test
    public void missingDndScreenShowsTheNotice() {
        open();
        // With activity checking on, starting an intent that no activity resolves fails, which
        // makes the DND settings screen appear missing.
        shadowOf(app).checkActivities(true);
        click(R.string.silent_mode_preference);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dnd_settings_doesnt_exist), shadowOf(notice).getMessage().toString());
        // The notice that replaces the prompt has its own positive button.
        assertNotNull(notice.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
