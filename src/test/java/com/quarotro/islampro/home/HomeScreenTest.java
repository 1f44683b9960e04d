/*
 * Drives MainActivity under Robolectric through its first-run location flow and its menu and title
 * actions. The location tests request permission, grant or refuse it, and feed a fused fix to the
 * activity's location helper. They then check the saved place, the stored qibla value and the
 * recreated home screen. The other tests save a place first, then select menu items and check the
 * intents started, the dialogs shown, the preferences written and the analytics events logged.
 */
package com.quarotro.islampro.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.textfield.TextInputLayout;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.testing.WebServiceRule;
import com.quarotro.islampro.ui.activity.*;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import unnamed.FeedbackDialogFragment;
import unnamed.SavedLocation;
import unnamed.WeatherFragment;

/** MainActivity's first-run location and its menu and title actions. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * A class rule wraps the whole class, so one instance serves every test in it.
     */
    @ClassRule
    public static final WebServiceRule SERVICE = new WebServiceRule();
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HomeTestSupport.initWorkManager();
    }

    private MainActivity home(boolean giveFeedback) {
        // give_fb decides what the feedback item opens. As the feedback tests show, false asks
        // whether the user likes the app and true opens the form directly.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("give_fb", giveFeedback).commit();
        // Gives the activity a place to show from its first start.
        SavedLocation.saveLocation(app, new LocationInfo(21.4225f, 39.8262f, "Saudi Arabia", "Makkah"));
        return Robolectric.setupActivity(MainActivity.class);
    }

    private Intent select(MainActivity main, int itemId) {
        // The menu handler is called directly with an item carrying only the id. Idling lets
        // posted work run, and the result is the next started activity, or null if none.
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void grantedLocationIsSavedWithQiblaAndTheOpenHomeShowsItsWeather() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // With no saved place, the activity asks for the two location permissions under request
        // code 113. The result is delivered back with the same code.
        assertEquals(113, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(113, LOCATION, new int[]{0, 0});
        Location cairo = new Location("fused");
        cairo.setLatitude(30.0444);
        cairo.setLongitude(31.2357);
        // Delivers a single Cairo fix through the helper's callback, as the fused provider would.
        main.locationHelper.callback.onLocationResult(LocationResult.create(Collections.singletonList(cairo)));
        // The place is not saved at once, so the test waits until loading it returns non-null.
        HomeTestSupport.await(() -> SavedLocation.loadLocation(app) != null);
        assertEquals(30.0444f, SavedLocation.loadLocation(app).getLatitude(), 1e-4);
        // Reading with -1 as the default makes a missing key fail against the expected stored
        // value.
        assertEquals(136, app.getSharedPreferences("application_settings", 0).getInt("quibla_degree", -1));
        // the open home screen is brought up to date: its weather tab names the place and shows the forecast
        HomeTestSupport.await(() -> home.get() != main);
        home.get().viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // Page 1 holds the weather tab, and its fragment is found by type among the activity's
        // fragments.
        WeatherFragment weather = (WeatherFragment) home.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WeatherFragment).findFirst().get();
        assertEquals("Near Unknown", ((TextView) weather.requireView().findViewById(R.id.tv_city_name)).getText().toString());
        // The forecast arrives later, so the test waits until the adapter has items.
        HomeTestSupport.await(() -> !weather.forecastAdapter.items.isEmpty());
    }

    @Test
    public void refusedLocationOpensManualPickAfterToast() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clears whatever the launch started, so the next check sees only what the refusal starts.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(113, LOCATION, new int[]{-1, -1});
        assertEquals(app.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Nothing starts together with the toast. After 2.5 s of idling, the manual place picker
        // opens with IsFromLocationBtn true and the home activity finishes.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectLocationTabsActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("IsFromLocationBtn", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledLocationSettingsTryAgain() {
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Object first = main.locationHelper;
        assertNotNull(first);
        // Request code 1 returning cancelled makes the activity build a new location helper.
        main.onActivityResult(1, android.app.Activity.RESULT_CANCELED, null);
        assertNotSame(first, main.locationHelper);
    }

    @Test
    public void likingOpensStorePageAndNotLikingOpensFeedback() {
        MainActivity main = home(false);
        int[] answers = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        for (int answer : answers) {
            // give_fb is reset each round so the question shows again, and either answer sets it
            // to true.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("give_fb", false).commit();
            main.onOptionsItemSelected(new RoboMenuItem(R.id.action_feedback));
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(main.preferences.getBoolean("give_fb", false));
        }
        // Only the positive answer starts an activity: the store page for this package. The
        // negative answer opens the feedback form tagged feed_frag instead.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), store.getData());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("feed_frag") instanceof FeedbackDialogFragment);
    }

    @Test
    public void feedbackFormMarksBlankFieldsThenLogsAndCloses() {
        MainActivity main = home(true);
        select(main, R.id.action_feedback);
        AlertDialog dialog = (AlertDialog) ((FeedbackDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("feed_frag")).getDialog();
        int[] layouts = {R.id.fb_username_layout, R.id.fb_email_layout, R.id.fb_comments_layout};
        int[] fields = {R.id.fb_username, R.id.fb_email, R.id.fb_comments};
        int[] warnings = {R.string.fb_username_warning, R.string.fb_email_warning, R.string.fb_comments_warning};
        String[] values = {"Amina", "amina@example.com", "Works well"};
        for (int i = 0; i < 3; i++) {
            // A press with a blank field shows that field's warning and keeps the dialog open.
            // Filling field i moves the next press on to field i + 1, in the order name, email,
            // comments.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(app.getString(warnings[i]), String.valueOf(((TextInputLayout) dialog.findViewById(layouts[i])).getError()));
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        // With all three fields filled, the press closes the dialog, shows the success toast and
        // logs a userFeedback event that holds each value.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.fb_success), ShadowToast.getTextOfLatestToast());
        List<String> events = Analytics.getInstance(app).getEvents();
        String event = events.get(events.size() - 1);
        assertTrue(event, event.startsWith("userFeedback") && event.contains("username=Amina")
                && event.contains("email=amina@example.com") && event.contains("comments=Works well"));
    }

    @Test
    public void shareAndPrivacyPolicyIntents() {
        MainActivity main = home(false);
        // The share item starts a chooser. The send intent inside it carries "#" and the app name,
        // a newline, then the store address.
        Intent send = select(main, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("#" + app.getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id="
                + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        Intent privacy = select(main, R.id.action_privacy_policy);
        assertEquals(Uri.parse(app.getString(R.string.link_privacy_policy)), privacy.getData());
    }

    @Test
    public void mosquesOnlyWhenOnline() {
        MainActivity main = home(false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability, which makes the mosques item start
        // NearbyPlacesActivity.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        assertEquals(NearbyPlacesActivity.class.getName(), select(main, R.id.mosques).getComponent().getClassName());
        // With no active network the item starts nothing, so select returns null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(select(main, R.id.mosques));
    }

    @Test
    public void titleClickBringsPagerBackToFirstTab() {
        MainActivity main = home(false);
        ViewPager2 pager = main.findViewById(R.id.mainContainer);
        pager.setCurrentItem(1, false);
        // A tap on the title returns the pager from page 1 to the first page.
        main.findViewById(R.id.applicationTitle).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
