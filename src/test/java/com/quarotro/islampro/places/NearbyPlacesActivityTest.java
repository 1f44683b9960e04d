/*
 * Tests NearbyPlacesActivity against the local web service and a mocked GoogleMap, with markers
 * checked through the calls made to that mock. startWithMap builds the activity, hands it the map
 * by hand, then waits until viewModel.progress is no longer true. drawnTitles collects the marker
 * titles in call order. The tests cover a search around the saved place, switching categories from
 * the list already loaded, searching around a tapped point, and the message shown when the service
 * is down.
 */
package com.quarotro.islampro.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.testing.WebServiceRule;
import com.quarotro.islampro.ui.activity.NearbyPlacesActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SavedLocation;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesActivityTest {
    /** The local web service runs for every test but the one where it is down. */
    @Rule
    public final TestRule service = (base, description) ->
            description.getMethodName().equals("aServiceThatIsDownGivesTheMessage") ? base : new WebServiceRule().apply(base, description);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh mock whose call record
     * starts empty.
     */
    private final GoogleMap map = mock(GoogleMap.class);

    @Before
    public void initWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    private NearbyPlacesActivity startWithMap() throws InterruptedException {
        NearbyPlacesActivity activity = Robolectric.buildActivity(NearbyPlacesActivity.class).setup().get();
        // No real map fragment delivers a map here, so onMapReady is called directly, and the
        // search it starts is then awaited.
        activity.onMapReady(map);
        awaitLoads(activity);
        return activity;
    }

    private static void awaitLoads(NearbyPlacesActivity activity) throws InterruptedException {
        // Polls for up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper,
        // so values posted from background threads reach the LiveData.
        for (int i = 0; i < 500 && Boolean.TRUE.equals(activity.viewModel.progress.getValue()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.viewModel.progress.getValue());
    }

    private List<String> drawnTitles() {
        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        // atLeastOnce makes this fail when no marker was drawn. getAllValues keeps call order, so
        // the list comparisons depend on order, and a marker without a title gives null.
        verify(map, atLeastOnce()).addMarker(markers.capture());
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers.getAllValues()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void drawsTheMosquesAroundTheSavedLocationAndTheToggleShowsTheRestaurantsWithoutReload() throws Exception {
        SavedLocation.saveLocation(context, new LocationInfo(30.0444f, 31.2357f, "Egypt", "Cairo"));
        NearbyPlacesActivity activity = startWithMap();
        verify(map).setOnMapClickListener(activity);
        verify(map).setOnMapLoadedCallback(activity);
        // Without the location permission the my-location layer is never turned on.
        verify(map, never()).setMyLocationEnabled(true);
        assertEquals(Arrays.asList("Mosque of Ibn Tulun", "Al-Azhar Mosque", "Mosque of Muhammad Ali"), drawnTitles());

        // Clearing the mock's call record means drawnTitles sees only the markers drawn by the
        // toggle.
        clearInvocations(map);
        shadowOf(activity).clickMenuItem(R.id.displayModeToggle);
        // drawn at once from the loaded list: no new request
        assertEquals(Arrays.asList("Felfela", "Abou Tarek"), drawnTitles());
        // Progress stays false because the toggle draws from memory and starts no load.
        assertFalse(activity.viewModel.progress.getValue());
    }

    @Test
    public void aTapThenARefreshSearchesAroundTheTappedPoint() throws Exception {
        // With fine location granted the my-location layer is turned on. No fix is available, so
        // the no_location toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NearbyPlacesActivity activity = startWithMap();
        verify(map).setMyLocationEnabled(true);
        assertEquals(context.getString(R.string.no_location), ShadowToast.getTextOfLatestToast());

        try (MockedStatic<BitmapDescriptorFactory> icons = mockStatic(BitmapDescriptorFactory.class)) {
            // The tapped pin's icon is built through this factory, so it is stubbed for the
            // placeholder drawable to return a mock descriptor.
            icons.when(() -> BitmapDescriptorFactory.fromResource(R.drawable.placeholder)).thenReturn(mock(BitmapDescriptor.class));
            LatLng makkah = new LatLng(21.4225, 39.8262);
            activity.onMapClick(makkah);
            // Calls from the tap are cleared, so only markers drawn by the search that onMapLoaded
            // starts are counted.
            clearInvocations(map);
            activity.onMapLoaded();
            awaitLoads(activity);
            // the places around the tapped point, then the draggable pin kept on it
            assertEquals(Arrays.asList("Masjid al-Haram", "Masjid al-Jinn", null), drawnTitles());
        }
    }

    @Test
    public void aServiceThatIsDownGivesTheMessage() throws Exception {
        SavedLocation.saveLocation(context, new LocationInfo(30.0444f, 31.2357f, "Egypt", "Cairo"));
        startWithMap();
        // With nothing answering on the port the load fails: the places_load_failed toast appears
        // and no marker is ever drawn.
        assertEquals(context.getString(R.string.places_load_failed), ShadowToast.getTextOfLatestToast());
        verify(map, never()).addMarker(any());
    }
}
