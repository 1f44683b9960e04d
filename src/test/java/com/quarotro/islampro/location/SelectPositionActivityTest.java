/*
 * Robolectric tests that drive SelectPositionActivity from start to finish. Picking a country
 * refills the city spinner, and confirming a city or a detected GPS position saves the place
 * through SavedLocation and opens PrayShowActivity for today's Umm al-Qura date. Every test builds
 * the screen through start(), which drains the main looper so posted setup work has run before any
 * assertion. A shadow Geocoder records whether the address lookup ran off the UI thread. Other
 * tests cover the manual panel's auto-hide, the toast shown without a fix, and localized names
 * under Arabic resources.
 */
package com.quarotro.islampro.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.Gson;
import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.PrayShowActivity;
import com.quarotro.islampro.ui.activity.SelectPositionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.SimpleDate;
import unnamed.SavedLocation;

@RunWith(RobolectricTestRunner.class)
public class SelectPositionActivityTest {
    /**
     * The same application object the activity uses, so locations it saves can be read back here
     * with SavedLocation.loadLocation.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A test WorkManager must exist before the activity starts. Its synchronous executor runs
        // any work the activity enqueues on the calling thread, inside the test.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    private SelectPositionActivity start() {
        // setup() runs create, start and resume, and visible() attaches the window, so clicks and
        // dialogs behave as they would on screen.
        SelectPositionActivity activity = Robolectric.buildActivity(SelectPositionActivity.class).setup().visible().get();
        // Runs everything the startup posted to the main looper, so the spinners are filled before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void pick(Spinner spinner, int position) {
        // setSelection only posts the selection callback. The idle below delivers it, so any
        // spinner that depends on this one is refilled before the call returns.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String itemAt(SelectPositionActivity activity, int spinner, int position) {
        // Assumes the adapter holds plain Strings. A non-String item would make the cast throw.
        return (String) ((Spinner) activity.findViewById(spinner)).getAdapter().getItem(position);
    }

    /** Waits for the screen to open PrayShowActivity, and checks it shows today. */
    private static void opensTodaysPrayers(SelectPositionActivity activity) throws InterruptedException {
        // Polls for finish() for at most 500 × 20 ms = 10 s, because the save and navigation may
        // finish on another thread. The loop leaves early as soon as the activity is finishing.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
        }
        // Robolectric does not launch the next screen. It records the Intent, and this call pops
        // the most recent one.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrayShowActivity.class.getName(), shown.getComponent().getClassName());
        // The "date" extra is a SimpleDate in JSON. Its month must equal Calendar.MONTH of a fresh
        // UmmalquraCalendar, so it is zero-based.
        SimpleDate date = new Gson().fromJson(shown.getStringExtra("date"), SimpleDate.class);
        UmmalquraCalendar today = new UmmalquraCalendar();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), date.day);
        assertEquals(today.get(Calendar.MONTH), date.month);
        assertEquals(today.get(Calendar.YEAR), date.year);
    }

    @Test
    public void aCountryFillsItsCitiesAndACitySavesItAndShowsTodaysPrayers() throws Exception {
        SelectPositionActivity activity = start();
        // Country position 1 must yield exactly two cities with Alexandria at position 1, and
        // saving that city must store Egypt as the country.
        pick(activity.findViewById(R.id.sp_country), 1);
        assertEquals(2, ((Spinner) activity.findViewById(R.id.sp_city)).getAdapter().getCount());
        assertEquals("Alexandria", itemAt(activity, R.id.sp_city, 1));

        pick(activity.findViewById(R.id.sp_city), 1);
        activity.findViewById(R.id.btn_current_ok).performClick();
        opensTodaysPrayers(activity);
        // Reads back what the activity persisted, which proves that the click saved the place
        // before it navigated.
        assertEquals("Alexandria", SavedLocation.loadLocation(context).getCity());
        assertEquals("Egypt", SavedLocation.loadLocation(context).getCountry());
    }

    /** The platform geocoder, answering one address line and noting whether it ran on the UI thread. */
    @Implements(Geocoder.class)
    public static class RecordingGeocoder {
        /**
         * Static, so the test can read it after the activity called the shadow. It is written on
         * whatever thread ran the lookup.
         */
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // True only when the lookup ran on the main looper's thread. The test expects false.
            onMainThread = Looper.getMainLooper().isCurrentThread();
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Sultanahmet, Istanbul");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = RecordingGeocoder.class)
    public void theCurrentPositionIsConfirmedThenSaved() throws Exception {
        // Granting the fine location permission up front keeps the activity on its detection path
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS and pushes the fix 41.01, 28.98 before the activity starts, so a position is
        // available as soon as the button is pressed.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.01);
        fix.setLongitude(28.98);
        shadowOf(locations).simulateLocation(fix);
        SelectPositionActivity activity = start();

        activity.findViewById(R.id.btn_current_position).performClick();
        // Geocoding happens off the main thread, so the test waits until an AlertDialog has
        // actually been shown rather than idling once.
        SelectLocationTabsActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(RecordingGeocoder.onMainThread);
        // The dialog message is the single address line followed by a newline.
        assertEquals("Sultanahmet, Istanbul\n", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Is this a correct address ?", ((TextView) confirm.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Accepting the dialog saves the position. The idle runs the click handling posted to the
        // main looper.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opensTodaysPrayers(activity);
        assertEquals("Istanbul", SavedLocation.loadLocation(context).getCity());
        // The latitude is stored as a float, and 41.01 is not exact in float, so it is compared
        // with a 1e-4 tolerance.
        assertEquals(41.01f, SavedLocation.loadLocation(context).getLatitude(), 1e-4);
    }

    @Test
    public void afterTheAutoHideTheManualButtonReopensThePanel() {
        SelectPositionActivity activity = start();
        View manual = activity.findViewById(R.id.get_position_manual);
        View panel = activity.findViewById(R.id.fullscreen_content_controls);
        // The click shows the controls panel and hides the manual button. 300 ms of looper time
        // lets any posted or delayed show step run.
        manual.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, manual.getVisibility());

        // a touch on the map hides the panel three seconds later
        activity.getSupportFragmentManager().findFragmentById(R.id.map_frag).requireView()
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The MotionEvent above is an ACTION_DOWN at (0, 0) with times 0. Advancing three seconds
        // runs the delayed hide, after which the panel is GONE and the manual button is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, manual.getVisibility());
    }

    @Test
    public void withoutAFixAToastPointsToTheManualChoice() {
        // No permission is granted and no location is simulated here, so pressing the button finds
        // no fix.
        SelectPositionActivity activity = start();
        activity.findViewById(R.id.btn_current_position).performClick();
        assertEquals("Cannot detect location right now , please use manual detection", ShadowToast.getTextOfLatestToast());
        // With no fix, nothing is saved and loadLocation returns null.
        assertEquals(null, SavedLocation.loadLocation(context));
    }

    @Test
    @Config(qualifiers = "ar")
    public void namesAreArabicUnderArabic() {
        // The "ar" qualifier selects the Arabic resources, so even the first country entry is
        // localized.
        SelectPositionActivity activity = start();
        assertEquals("السعودية", itemAt(activity, R.id.sp_country, 0));
        // Under Arabic, country position 4 lists a city that has an Arabic name first, then
        // Birmingham, which falls back to its plain name.
        pick(activity.findViewById(R.id.sp_country), 4);
        // a city without an Arabic name keeps its name
        assertEquals("لندن", itemAt(activity, R.id.sp_city, 0));
        assertEquals("Birmingham", itemAt(activity, R.id.sp_city, 1));
    }
}
