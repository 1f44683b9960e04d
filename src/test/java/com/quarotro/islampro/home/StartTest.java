/*
 * Drives the first run through Robolectric. SplashActivity gates on the EULA checkbox, records
 * acceptance in eula_prefs, handles the notification permission and hands off to DataActivity.
 * DataActivity copies the database off the main thread and then opens MainActivity. Each test
 * starts with a fresh synchronous WorkManager because MainActivity inspects scheduled work when it
 * starts. A later launch, with the preference set and the database file present, skips both
 * screens.
 */
package com.quarotro.islampro.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.ui.activity.DataActivity;
import com.quarotro.islampro.ui.activity.MainActivity;
import com.quarotro.islampro.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;

import unnamed.DataCopyTask;
import unnamed.SavedLocation;

/** The start: EULA slide, database copy, home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HomeTestSupport.initWorkManager();
    }

    @Test
    public void eulaGateRefusesWithoutAcceptance() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Without the checkbox ticked, the done click only shows the need_permission toast; no
        // activity starts and the slide stays open.
        splash.findViewById(R.id.done_button).performClick();
        assertEquals(app.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void acceptedEulaStoredThenCopyLandsReadableDatabaseThenHome() throws Exception {
        // With POST_NOTIFICATIONS already granted, the done click moves straight on to
        // DataActivity.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ((CheckBox) splash.findViewById(R.id.eula_checkbox)).performClick();
        splash.findViewById(R.id.done_button).performClick();
        assertTrue(app.getSharedPreferences("eula_prefs", Context.MODE_PRIVATE).getBoolean("accepted_eula", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // DataActivity is built from the very intent the splash sent, so any extras it carries
        // arrive too.
        ActivityController<DataActivity> data = Robolectric.buildActivity(DataActivity.class, next).setup();
        File db = DataCopyTask.databaseFile(app);
        // The copy finishes off the main thread, so the test polls until DataActivity finishes
        // itself before reading what it started.
        HomeTestSupport.await(() -> data.get().isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(data.get()).getNextStartedActivity().getComponent().getClassName());
        // Opening the file read-only and finding three azkar rows with TypeID 1 shows the copy
        // produced a usable database, not just a file.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor azkar = database.rawQuery("select ZekrContent from azkar where TypeID = ?", new String[]{"1"})) {
            assertEquals(3, azkar.getCount());
        }
    }

    @Test
    public void notificationsRefusedForGoodOfferAppSettingsThenMoveOn() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.eula_checkbox).performClick();
        splash.findViewById(R.id.done_button).performClick();
        // Captures the request the done click made, so the refusal can be replayed with the same
        // request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Empties the started-activity queue, so only intents caused by the refusal remain.
        shadowOf(splash).clearNextStartedActivities();
        // -1 is PackageManager.PERMISSION_DENIED; the refusal brings up a dialog whose positive
        // button is clicked next.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Intents come out in start order: the app details settings first, then DataActivity, so a
        // refusal does not stop the start.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void secondLaunchGoesStraightHome() throws Exception {
        // commit() writes synchronously, so the flag is in place before SplashActivity reads it.
        app.getSharedPreferences("eula_prefs", Context.MODE_PRIVATE).edit().putBoolean("accepted_eula", true).commit();
        // An empty file at the database path is all this sets up, and it is enough for the splash
        // to skip DataActivity.
        assertTrue(DataCopyTask.databaseFile(app).createNewFile());
        // Only create() is run, so the redirect to MainActivity and the channel creation both
        // happen during onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the start creates the "default" channel the notifications post on
        assertNotNull(app.getSystemService(android.app.NotificationManager.class).getNotificationChannel("default"));
    }

    @Test
    public void homeShowsToolbarAndBothTabs() {
        // MainActivity is given a saved location before it starts.
        SavedLocation.saveLocation(app, new LocationInfo(21.4225f, 39.8262f, "Saudi Arabia", "Makkah"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.getSupportActionBar() != null);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.tab_calendar), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.tab_weather), tabs.getTabAt(1).getText().toString());
        // The pager's adapter holds exactly one page per tab.
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.mainContainer)).getAdapter().getItemCount());
    }
}
