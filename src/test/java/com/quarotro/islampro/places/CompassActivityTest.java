/*
 * Robolectric tests that build CompassActivity and drive it through fake sensor events, a shadowed
 * connectivity state and a mocked map. Before each test the accelerometer and magnetometer are
 * registered on the shadow SensorManager, and each test then builds its own activity.
 * sendTiltedReadings feeds one reading to each of the two sensors, and rotation reads the end
 * angle of the rotation animation a view was last given. The tests check the qibla text and needle
 * from a saved place, the turn of the dial and the move of the level bubble, the camera moves in
 * map mode, how the location client is shut down, and that the map toggle does nothing while
 * offline.
 */
package com.quarotro.islampro.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.ui.activity.CompassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import unnamed.SavedLocation;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetometer;

    @Before
    public void addSensors() {
        // The WorkManager test instance runs its work on the calling thread, so any work the
        // activity enqueues during setup finishes at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The sensors are added here, before any test builds the activity, so a lookup by type
        // during activity setup finds both of them.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
    }

    /** Device rolled 60 degrees with its top pointing 76.3 degrees east of north. */
    private void sendTiltedReadings() {
        // The gravity reading of (-8.5, 0, 4.9) gives a roll of atan(8.5 / 4.9), about 60.04
        // degrees, and the tests expect that value. Paired with this magnetic reading, it also
        // gives the dial rotation of about -76.28 degrees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {-30f, 10f, -30f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {-8.5f, 0f, 4.9f}).build());
    }

    private static float rotation(View view) {
        // Reads the private target angle of the view's current Animation through reflection, so
        // the view must already have been given an animation. Otherwise getAnimation returns null
        // and the lookup fails.
        return ReflectionHelpers.getField(view.getAnimation(), "mToDegrees");
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object has no capabilities, so the network counts as online only
        // when NET_CAPABILITY_INTERNET is added.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // Location services are turned on in both cases, so the offline test differs from the
        // online ones only by network state.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    @Test
    public void savedLocationGivesQiblaTextAndNeedleAngle() {
        // The place is saved before the activity is built, so the activity reads it at creation.
        // For Cairo the qibla bearing is 136 degrees, and the text, needle and inner pointer all
        // show it.
        SavedLocation.saveLocation(context, new LocationInfo(30.0444f, 31.2357f, "Egypt", "Cairo"));
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();

        assertEquals("Egypt", ((TextView) activity.findViewById(R.id.countryNameTextView)).getText().toString());
        assertEquals(context.getString(R.string.qibla_direction_north, 136),
                ((TextView) activity.findViewById(R.id.qibladegreeTextView)).getText().toString());
        // The tolerance of 0 means the needle's animation must end at exactly the whole degree
        // shown in the text.
        assertEquals(136f, rotation(activity.findViewById(R.id.needleImageView)), 0f);
        assertEquals(136f, rotation(activity.findViewById(R.id.pointerInner)), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qiblaNoticeTextView).getVisibility());
    }

    @Test
    public void sensorEventsTurnTheDialAndMoveTheBubble() {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Baseline position of the bubble before any sensor event, used to measure how far the
        // tilt moves it.
        float levelX = activity.compassLevel.getX();

        sendTiltedReadings();

        assertEquals(-76.28f, rotation(activity.compassContainer), 0.05f);
        // The bubble shifts by the roll as a fraction of 90 degrees: 60.04 / 90 is about 0.667, so
        // x becomes about 1.667 times the baseline, within half a pixel.
        assertEquals(levelX * (1 + 60.04f / 90), activity.compassLevel.getX(), 0.5f);
        // A device tilted this far gets the error pointer drawable on the level view.
        assertEquals(R.drawable.ic_error_pointer, shadowOf(activity.compassLevel.getDrawable()).getCreatedFromResId());

        // the next turn starts where the dial was left
        sendTiltedReadings();
        // The second animation must start from the end angle of the first, about -76.28 degrees,
        // not from 0. This shows the dial keeps its last angle between events.
        assertEquals(-76.28f, (float) ReflectionHelpers.getField(activity.compassContainer.getAnimation(), "mFromDegrees"), 0.05f);
    }

    @Test
    public void mapModeMovesTheCameraToTheUserAndTogglingBackHidesTheMap() {
        setOnline(true);
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.view);
        assertEquals(View.VISIBLE, activity.compassMapContainer.getVisibility());
        assertEquals(View.GONE, activity.compassContainer.getVisibility());

        GoogleMap map = mock(GoogleMap.class);
        // The map's current camera reports a tilt of 30, which the new camera position is expected
        // to keep.
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(0, 0), 10f, 30f, 0f));
        activity.onMapReady(map);
        Location location = new Location("fused");
        location.setLatitude(21.4225);
        location.setLongitude(39.8262);
        // The fix is given before the sensor event, so the camera move that the event triggers
        // targets it.
        activity.onLocationChanged(location);
        // The static mock replaces CameraUpdateFactory only inside this block. The captor records
        // the CameraPosition that the activity builds.
        try (MockedStatic<CameraUpdateFactory> factory = mockStatic(CameraUpdateFactory.class)) {
            CameraUpdate update = mock(CameraUpdate.class);
            ArgumentCaptor<CameraPosition> position = ArgumentCaptor.forClass(CameraPosition.class);
            factory.when(() -> CameraUpdateFactory.newCameraPosition(position.capture())).thenReturn(update);

            sendTiltedReadings();

            verify(map).moveCamera(update);
            assertEquals(new LatLng(21.4225, 39.8262), position.getValue().target);
            // The zoom is fixed at 17. It is not taken from the map's current zoom of 10.
            assertEquals(17f, position.getValue().zoom, 0f);
            assertEquals(30f, position.getValue().tilt, 0f);
            assertEquals(76.28f, position.getValue().bearing, 0.05f); // 360 - (-76.28), normalised
        }

        shadowOf(activity).clickMenuItem(R.id.view);
        assertEquals(View.GONE, activity.compassMapContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.compassContainer.getVisibility());
        // Switching back to the compass disconnects the location client.
        assertFalse(activity.googleApiClient.isConnected());
    }

    @Test
    public void closingTheScreenInMapModeStopsTheLocationClient() {
        setOnline(true);
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.view);
        GoogleApiClient client = controller.get().googleApiClient;
        // The connection runs asynchronously, so right after the toggle the client may still be
        // connecting.
        assertTrue(client.isConnecting() || client.isConnected());

        // After the full shutdown sequence the client must be neither connected nor still trying
        // to connect.
        controller.pause().stop().destroy();
        assertFalse(client.isConnecting() || client.isConnected());
    }

    @Test
    public void offlineTheMapToggleDoesNothing() {
        setOnline(false);
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.view);

        // Offline, the toggle leaves the state as it was and never creates a location client.
        assertFalse(activity.mapVisible);
        assertNull(activity.googleApiClient);
        assertEquals(View.VISIBLE, activity.compassContainer.getVisibility());
        assertEquals(View.GONE, activity.compassMapContainer.getVisibility());
    }
}
