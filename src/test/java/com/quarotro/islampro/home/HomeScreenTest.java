package com.quarotro.islampro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.textfield.TextInputLayout;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.ui.activity.MainActivity;
import com.quarotro.islampro.ui.activity.NearbyPlacesActivity;
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.Analytics;
import unnamed.FeedbackDialogFragment;
import unnamed.Tasks;

/** Issue 5: MainActivity's first-run location and its menu and title actions. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HomeTestSupport.initWorkManager();
    }

    private MainActivity homeWithLocation() {
        Tasks.saveLocation(app, new LocationInfo(21.4225f, 39.8262f, "Saudi Arabia", "Makkah"));
        return Robolectric.setupActivity(MainActivity.class);
    }

    private Intent select(MainActivity main, int itemId) {
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void grantedLocationIsGeocodedAndSavedWithQibla() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(113, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(113, LOCATION, new int[]{0, 0});
        assertNotNull(main.locationHelper);

        Location cairo = new Location("fused");
        cairo.setLatitude(30.0444);
        cairo.setLongitude(31.2357);
        main.locationHelper.callback.onLocationResult(LocationResult.create(Collections.singletonList(cairo)));
        HomeTestSupport.await(() -> Tasks.getLocationInfo(app) != null);
        assertEquals(30.0444f, Tasks.getLocationInfo(app).getLatitude(), 1e-4);
        assertEquals(136, app.getSharedPreferences("application_settings", 0).getInt("quibla_degree", -1));
    }

    @Test
    public void refusedLocationOpensManualPickAfterToast() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(113, LOCATION, new int[]{-1, -1});
        assertEquals(app.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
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
        main.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNotSame(first, main.locationHelper);
    }

    @Test
    public void likingTheAppOpensStorePageAndNotLikingOpensFeedback() {
        MainActivity main = homeWithLocation();
        select(main, R.id.action_feedback);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), store.getData());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("give_fb", false));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("give_fb", false).commit();
        MainActivity other = Robolectric.setupActivity(MainActivity.class);
        select(other, R.id.action_feedback);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(other.getSupportFragmentManager().findFragmentByTag("feed_frag") instanceof FeedbackDialogFragment);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("give_fb", false));
    }

    @Test
    public void feedbackFormMarksBlankFieldsThenLogsAndCloses() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("give_fb", true).commit();
        MainActivity main = homeWithLocation();
        select(main, R.id.action_feedback);
        FeedbackDialogFragment form = (FeedbackDialogFragment) main.getSupportFragmentManager().findFragmentByTag("feed_frag");
        AlertDialog dialog = (AlertDialog) form.getDialog();
        int[] layouts = {R.id.fb_username_layout, R.id.fb_email_layout, R.id.fb_comments_layout};
        int[] fields = {R.id.fb_username, R.id.fb_email, R.id.fb_comments};
        int[] warnings = {R.string.fb_username_warning, R.string.fb_email_warning, R.string.fb_comments_warning};
        String[] values = {"Amina", "amina@example.com", "Works well"};
        for (int i = 0; i < 3; i++) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextInputLayout layout = dialog.findViewById(layouts[i]);
            assertEquals(app.getString(warnings[i]), String.valueOf(layout.getError()));
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.fb_success), ShadowToast.getTextOfLatestToast());
        String event = Analytics.getInstance(app).getEvents().get(Analytics.getInstance(app).getEvents().size() - 1);
        assertTrue(event, event.startsWith("userFeedback") && event.contains("username=Amina")
                && event.contains("email=amina@example.com") && event.contains("comments=Works well"));
    }

    @Test
    public void shareAndPrivacyPolicyIntents() {
        MainActivity main = homeWithLocation();
        Intent chooser = select(main, R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("#" + app.getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id="
                + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        Intent privacy = select(main, R.id.action_privacy_policy);
        assertEquals(Uri.parse(app.getString(R.string.link_privacy_policy)), privacy.getData());
    }

    @Test
    public void mosquesOnlyWhenOnline() {
        MainActivity main = homeWithLocation();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        Intent nearby = select(main, R.id.mosques);
        assertEquals(NearbyPlacesActivity.class.getName(), nearby.getComponent().getClassName());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(select(main, R.id.mosques));
    }

    @Test
    public void titleClickBringsPagerBackToFirstTab() {
        MainActivity main = homeWithLocation();
        ViewPager2 pager = main.findViewById(R.id.mainContainer);
        pager.setCurrentItem(1, false);
        main.findViewById(R.id.applicationTitle).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
