/*
 * Tests SelectLocationTabsActivity, where a place is picked on a map or by search. Depending on
 * its extras, the activity then saves the place, shows its prayer times or hands the result back
 * to settings. A mocked GoogleMap is passed straight to the MapFragment's onMapReady, and the Maps
 * factories are statically mocked for each test. Faked network capabilities decide whether the map
 * tab and the search item exist at all. The select helper sets a Cairo pin and waits for the
 * activity to finish.
 */
package com.quarotro.islampro.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.testing.WebServiceRule;
import com.quarotro.islampro.ui.activity.MainActivity;
import com.quarotro.islampro.ui.activity.PrayShowActivity;
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;
import com.quarotro.islampro.ui.fragments.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import it.neokree.materialtabs.MaterialTabHost;
import unnamed.SimpleDate;
import unnamed.TabsPagerAdapter;
import unnamed.SavedLocation;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationTabsActivityTest {
    /**
     * Started once and shared by all tests in the class.
     */
    @ClassRule
    public static final WebServiceRule SERVICE = new WebServiceRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final GoogleMap map = mock(GoogleMap.class);
    /**
     * Static mocks are bound to the thread that made them and must be closed after each test,
     * because a second mockStatic of the same class on that thread fails.
     */
    private MockedStatic<BitmapDescriptorFactory> icons;
    private MockedStatic<CameraUpdateFactory> cameras;

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // maps is not initialised without Play services: its factories are handed in
        icons = mockStatic(BitmapDescriptorFactory.class);
        cameras = mockStatic(CameraUpdateFactory.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        // Each added marker is a fresh mock that reports the position it was created with, so code
        // reading a marker back sees the tapped point.
        when(map.addMarker(any())).thenAnswer(call -> {
            Marker marker = mock(Marker.class);
            when(marker.getPosition()).thenReturn(((MarkerOptions) call.getArgument(0)).getPosition());
            return marker;
        });
    }

    @After
    public void tearDown() {
        icons.close();
        cameras.close();
    }

    /**
     * Replaces the active network's capabilities; INTERNET is present only when online is true.
     */
    private void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private SelectLocationTabsActivity start(Intent intent) {
        SelectLocationTabsActivity activity = Robolectric.buildActivity(SelectLocationTabsActivity.class,
                intent.setClass(context, SelectLocationTabsActivity.class)).setup().visible().get();
        // Drains the main looper so that work posted during setup has run before the test looks at
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper between tries,
     * then asserts the condition; PlaceSearchTest uses it too.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private MapFragment mapTab(SelectLocationTabsActivity activity) {
        // The map tab is page 0, and onMapReady is called directly with the mock because no real
        // map loads in these tests.
        MapFragment fragment = (MapFragment) ((TabsPagerAdapter) activity.viewPager.getAdapter()).getItem(0);
        fragment.onMapReady(map);
        return fragment;
    }

    @Test
    public void theMapTabPinsWhereTheUserTapsAndItsTabSelectsItsPage() {
        online(true);
        SelectLocationTabsActivity activity = start(new Intent().putExtra("IsFromLocationBtn", false));
        MaterialTabHost tabs = activity.findViewById(R.id.tabs);
        // A single tab labelled MAP, whose view is also the host's first child.
        assertEquals(1, tabs.i.size());
        assertEquals("MAP", tabs.i.get(0).text.getText().toString());
        assertEquals(tabs.i.get(0).getView(), tabs.getChildAt(0));
        // A lone ACTION_UP at 0,0 is dispatched to the tab's view to select it; afterwards the tab
        // is active and the pager stays on page 0.
        tabs.i.get(0).getView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(tabs.i.get(0).active);
        assertEquals(0, activity.viewPager.getCurrentItem());

        MapFragment fragment = mapTab(activity);
        // Once the map is ready, the fragment itself listens for taps on it.
        verify(map).setOnMapClickListener(fragment);
        fragment.onMapClick(new LatLng(24.4672, 39.6111));
        // A tap clears the map and records the tapped point on the activity.
        verify(map).clear();
        assertEquals(new LatLng(24.4672, 39.6111), activity.selectedLatLng);
    }

    @Test
    public void returningToTheReadyMapDoesNotSetItUpAgain() {
        online(true);
        ActivityController<SelectLocationTabsActivity> controller = Robolectric.buildActivity(SelectLocationTabsActivity.class,
                new Intent(context, SelectLocationTabsActivity.class).putExtra("IsFromLocationBtn", false)).setup();
        mapTab(controller.get());
        // The dialog count is taken before pause and resume; an unchanged count afterwards shows
        // the map setup did not run again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void offlineThereIsNeitherMapTabNorSearch() {
        online(false);
        SelectLocationTabsActivity activity = start(new Intent().putExtra("IsFromLocationBtn", false));
        // Offline, the pager has no pages and the toolbar menu has no search item.
        assertEquals(0, activity.viewPager.getAdapter().getCount());
        assertNull(((Toolbar) activity.findViewById(R.id.selectLocationToolbar)).getMenu().findItem(R.id.action_search));
    }

    @Test
    public void aPickedSuggestionMovesThePinAndNamesIt() throws Exception {
        online(true);
        SelectLocationTabsActivity activity = start(new Intent().putExtra("IsFromLocationBtn", false));
        mapTab(activity);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.selectLocationToolbar))
                .getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("makk", false);
        await(() -> search.getSuggestionsAdapter().getCursor() != null);
        assertEquals(1, search.getSuggestionsAdapter().getCursor().getCount());

        SearchView.SearchAutoComplete text = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // Fires the click for row 0 directly with null parent and view, so the listener works from
        // the position alone.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The point and the name arrive asynchronously, so the test waits for both.
        await(() -> activity.selectedLatLng != null && activity.selectedPlaceName != null);
        // Compared within 1e-4 degrees.
        assertEquals(21.4225, activity.selectedLatLng.latitude, 1e-4);
        assertEquals(39.8262, activity.selectedLatLng.longitude, 1e-4);
        assertEquals("Makkah, Saudi Arabia", activity.selectedPlaceName);
    }

    @Test
    public void selectWithoutAPinDoesNothing() {
        // With no pin set, the select button shows no progress dialog and leaves the activity
        // open.
        online(false);
        SelectLocationTabsActivity activity = start(new Intent().putExtra("IsFromLocationBtn", true));
        activity.findViewById(R.id.select_place_btn).performClick();
        assertNull(activity.progressDialog);
        assertFalse(activity.isFinishing());
    }

    private Intent select(SelectLocationTabsActivity activity) throws InterruptedException {
        // Sets the pin straight on the activity field, bypassing the map, then waits for the
        // select button's work to finish the activity.
        activity.selectedLatLng = new LatLng(30.0444, 31.2357);
        activity.findViewById(R.id.select_place_btn).performClick();
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void worldPrayerShowsThatPlacesPrayersTodayWithoutSavingIt() throws Exception {
        online(false);
        SelectLocationTabsActivity activity = start(new Intent().putExtra("IsFromLocationBtn", false));
        Intent shown = select(activity);
        assertEquals(PrayShowActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("useWorldPrayerLocation", false));
        // The expected day, month and year come from the same Umm al-Qura calendar, read at test
        // time.
        UmmalquraCalendar today = new UmmalquraCalendar();
        SimpleDate date = new Gson().fromJson(shown.getStringExtra("date"), SimpleDate.class);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), date.day);
        assertEquals(today.get(Calendar.MONTH), date.month);
        assertEquals(today.get(Calendar.YEAR), date.year);
        // The chosen place is written as JSON under country_popup, while no location is saved.
        LocationInfo popup = new Gson().fromJson(context.getSharedPreferences("application_settings", 0)
                .getString("country_popup", null), LocationInfo.class);
        assertEquals(30.0444f, popup.getLatitude(), 1e-4);
        assertNull(SavedLocation.loadLocation(context));
    }

    @Test
    public void theLocationButtonSavesTheUsersLocationAndOpensHome() throws Exception {
        online(false);
        SelectLocationTabsActivity activity = start(new Intent().putExtra("IsFromLocationBtn", true));
        Intent shown = select(activity);
        assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(31.2357f, SavedLocation.loadLocation(context).getLongitude(), 1e-4);
        // Saving the location also stores quibla_degree for it as an int.
        assertEquals(136, context.getSharedPreferences("application_settings", 0).getInt("quibla_degree", -1));
    }

    @Test
    public void fromSettingsSavesAndReturnsThePreferenceChange() throws Exception {
        online(false);
        // InvokeFromSettings, together with a preference key and value, makes selection save the
        // location and return the pair to the caller.
        SelectLocationTabsActivity activity = start(new Intent().putExtra("InvokeFromSettings", true)
                .putExtra("PRAYING_KEY", "mazhab_preference").putExtra("PRAYING_VALUE", 1));
        select(activity);
        // The key and value come back unchanged in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("mazhab_preference", result.getStringExtra("PRAYING_KEY"));
        assertEquals(1, result.getIntExtra("PRAYING_VALUE", 0));
        assertNotNull(SavedLocation.loadLocation(context));
    }
}
