/*
 * Shows a compass screen that turns a dial with the phone's heading, points a needle at a stored
 * qibla angle, and moves a bubble level with the device's tilt. It can also swap the dial for a
 * map that turns with the heading. Accelerometer and magnetometer readings arrive in
 * onSensorChanged while the screen is resumed. Once both sensors have reported, each reading
 * becomes a heading plus pitch and roll, each smoothed over time, which drive the dial animation,
 * the level position and, after onMapReady, the map camera. onLocationChanged supplies the
 * position the camera centers on, and the menu toggle connects or disconnects the location client
 * as the map is shown or hidden.
 */
package com.quarotro.islampro.ui.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;

import unnamed.Checks;
import unnamed.ConnectivityUtil;
import unnamed.SavedLocation;
import unnamed.ViewUtil;
import unnamed.LocationClientCallbacks;
import unnamed.LocationClientFailureListener;
import unnamed.LocationUpdatesTask;

public class CompassActivity extends AppCompatActivity
  implements SensorEventListener, OnMapReadyCallback, LocationListener
{
  /**
   * Latest raw readings; onSensorChanged replaces these references with each event's values array
   * rather than filling them.
   */
  public float[] accelerometerValues = new float[3];
  public float[] magnetometerValues = new float[3];
  /**
   * Scratch buffers reused by every sensor event: a 3x3 rotation matrix stored as 9 floats, and
   * azimuth, pitch and roll in radians from SensorManager.getOrientation.
   */
  public final float[] rotationMatrix = new float[9];
  public final float[] orientationValues = new float[3];
  public Sensor accelerometerSensor;
  public Sensor magnetometerSensor;
  /**
   * This flag and hasMagnetometerData must both be true before any heading is computed, so early
   * events from only one sensor change nothing on screen.
   */
  public boolean hasAccelerometerData = false;
  public SensorManager sensorManager;
  public RelativeLayout compassContainer;
  public RelativeLayout compassMapContainer;
  public RelativeLayout innerPlaceContainer;
  public boolean mapVisible = false;
  public ImageView compassLevel;
  /**
   * True until the first computed frame, which records the laid-out positions of the level and the
   * small circle as a fixed origin, so later offsets never accumulate.
   */
  public boolean isFirstLevelFrame = true;
  public float levelStartX;
  public float levelStartY;
  public float smallCircleStartX;
  public boolean hasMagnetometerData = false;
  public ImageView smallCircle;
  public ImageView redCircle;
  /**
   * False until the first successful rotation matrix; that first level frame seeds smoothedPitch
   * and smoothedRoll with the raw angles instead of blending from zero.
   */
  public boolean levelInitialized = false;
  /**
   * Set once onMapReady delivers the map; the camera is moved only after that.
   */
  public boolean mapReady = false;
  public GoogleMap map;
  public LocationRequest locationRequest;
  public GoogleApiClient googleApiClient;

  /**
   * Level smoothing state in degrees, plus the wall-clock times in milliseconds of the previous
   * level frame and compass frame.
   */
  public double smoothedPitch;
  public double smoothedRoll;
  public double lastLevelTimeMs;
  public long lastCompassTimeMs;

  /**
   * Smoothed heading in degrees, kept in the same negated range as azimuthDeg (above -360, at most
   * 0); it is also the start angle of the next dial animation.
   */
  public double smoothedAzimuth = 0;
  /**
   * Stays 0,0 until onLocationChanged runs, so until a fix arrives the map camera centers there.
   */
  public double userLatitude = 0.0;
  public double userLongitude = 0.0;

  @Override
  public final void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    mapReady = true;
  }

  /**
   * Keeps the new request in locationRequest, then posts a LocationUpdatesTask with the given callback to
   * run one second later.
   */
  public final void startLocationUpdates(CompassActivity locationCallback) {
    LocationRequest request = LocationRequest.create();
    request.setWaitForAccurateLocation(true);
    // The request is stored before it is configured; the setters below still apply to it because
    // the field holds the same object.
    locationRequest = request;
    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    request.setInterval(1000L);
    new Handler().postDelayed(new LocationUpdatesTask(this, 6, locationCallback), 1000L);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_compass);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    TextView countryNameTextView = (TextView) findViewById(R.id.countryNameTextView);
    String unknown = getString(R.string.unknown);
    LocationInfo info = SavedLocation.loadLocation(this);
    // Falls back to the localized unknown text when no location is saved or the saved one has no
    // country.
    countryNameTextView.setText((info != null && info.getCountry() != null) ? info.getCountry() : unknown);
    TextView textView = (TextView) findViewById(R.id.qibladegreeTextView);
    // -1 is the default when no qibla angle has been stored; the same preference is read again
    // below for the needle.
    int qiblaDegree = this.getSharedPreferences("application_settings", 0).getInt("quibla_degree", -1);
    textView.setText(this.getString(R.string.qibla_direction_north, qiblaDegree));
    ImageView needle = (ImageView) findViewById(R.id.needleImageView);
    compassContainer = (RelativeLayout) findViewById(R.id.compassContainer);
    compassMapContainer = (RelativeLayout) findViewById(R.id.compassMapContainer);
    smallCircle = (ImageView) findViewById(R.id.smallCircle);
    innerPlaceContainer = (RelativeLayout) findViewById(R.id.innerplace);
    ImageView pointerInner = (ImageView) findViewById(R.id.pointerInner);
    redCircle = (ImageView) findViewById(R.id.red_circle);
    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    compassLevel = (ImageView) findViewById(R.id.compassLevel);
    int qiblaAngle = getSharedPreferences("application_settings", 0).getInt("quibla_degree", -1);
    // Rotates from 0 to the stored angle about each view's center; setFillAfter keeps the views at
    // that angle after the 400 ms run instead of snapping back.
    Animation qiblaIndicatorAnimation = new RotateAnimation(
      0f, qiblaAngle,
      Animation.RELATIVE_TO_SELF, 0.5f,
      Animation.RELATIVE_TO_SELF, 0.5f);
    qiblaIndicatorAnimation.setDuration(400);
    qiblaIndicatorAnimation.setFillAfter(true);

    needle.startAnimation(qiblaIndicatorAnimation); // Apply the rotation animation to the needle
    pointerInner.startAnimation(qiblaIndicatorAnimation); // Also apply the rotation animation to the inner pointer

    View qiblaNoticeView = findViewById(R.id.qiblaNoticeTextView);
    ViewUtil.showNotice(qiblaNoticeView);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu_compass, menu);
    return true;
  }

  @Override
  public final void onLocationChanged(Location location) {
    // Only stored here; the next sensor event uses these values to re-center the map camera.
    userLatitude = location.getLatitude();
    userLongitude = location.getLongitude();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
    } else if (id == R.id.view) {
      // getMapAsync runs on every press of the view item, in both directions; onMapReady only
      // reassigns map and sets mapReady.
      SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.compassMapFragment);
      mapFragment.getMapAsync(this);

      if (!mapVisible) {
        // The map is shown only when the device is online and location services are on; otherwise
        // the press changes nothing and mapVisible stays false, so the next press tries again.
        if (ConnectivityUtil.isOnline(this) && LocationManagerCompat.isLocationEnabled((LocationManager) mapFragment.requireContext().getSystemService(Context.LOCATION_SERVICE))) {
          // Start location updates
          if (googleApiClient == null) {
            // The client is built once and kept in googleApiClient; later shows reconnect the same
            // instance.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(LocationServices.API);
            final LocationClientCallbacks clientCallbacks = new LocationClientCallbacks();
            builder.addConnectionCallbacks(clientCallbacks);
            final LocationClientFailureListener clientFailureListener = new LocationClientFailureListener(0, this);
            builder.addOnConnectionFailedListener(clientFailureListener);
            (this.googleApiClient = builder.build()).connect();
          } else {
            googleApiClient.connect(); // Resume updates
          }

          // Runs on every successful show, so each show builds a fresh LocationRequest and posts a
          // new delayed task.
          startLocationUpdates(this);

          compassContainer.setVisibility(View.GONE);
          compassMapContainer.setVisibility(View.VISIBLE);
          innerPlaceContainer.setVisibility(View.VISIBLE);
          redCircle.setVisibility(View.VISIBLE);
          mapVisible = true;
        }
      } else {
        // Hiding reverses the show: the red circle becomes invisible rather than gone, the client
        // disconnects, and the dial returns.
        redCircle.setVisibility(View.INVISIBLE);
        if (googleApiClient != null) {
          googleApiClient.disconnect(); // Pause updates
        }
        compassContainer.setVisibility(View.VISIBLE);
        compassMapContainer.setVisibility(View.GONE);
        innerPlaceContainer.setVisibility(View.GONE);
        mapVisible = false;
      }
    }

    // Returns true for every item, including ones not handled above.
    return true;
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so sensor events arrive only between resume and
    // pause.
    sensorManager.unregisterListener(this, accelerometerSensor);
    sensorManager.unregisterListener(this, magnetometerSensor);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (googleApiClient != null) {
      googleApiClient.disconnect(); // Stop the map's location updates with the screen
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // SENSOR_DELAY_GAME sets the rate the smoothing below is tuned around.
    sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_GAME);
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    // Wall-clock milliseconds used for the compass dt below; the level takes its own time reading
    // later.
    final double timestamp = System.currentTimeMillis();
    if (event.sensor == accelerometerSensor) {
      accelerometerValues = event.values;
      hasAccelerometerData = true;
    } else if (event.sensor == magnetometerSensor) {
      magnetometerValues = event.values;
      hasMagnetometerData = true;
    }

    if (hasAccelerometerData && hasMagnetometerData) {
      float[] gravity = accelerometerValues;
      float[] geomagnetic = magnetometerValues;
      float[] matrix = rotationMatrix;
      // success is false when no rotation matrix can be built; the heading is still read from the
      // matrix either way, but the level updates only on success.
      boolean success = SensorManager.getRotationMatrix(matrix, null, gravity, geomagnetic);
      float[] orientation = orientationValues;
      SensorManager.getOrientation(matrix, orientation);
      // Negates the heading and keeps it in (-360, 0] because unary minus binds before %: for
      // orientation[0] of 0.5 rad (about 28.65 degrees) this is -(388.65) % 360 = -28.65.
      double azimuthDeg = -(float) (Math.toDegrees(orientation[0]) + 360.0) % 360.0F;

      double azimuthDiff = Math.abs(azimuthDeg - smoothedAzimuth);

      // Example: a smoothed value of -359 and a new reading of -1 differ by 358, so smoothing
      // restarts at -1 instead of sweeping the dial almost a full turn.
      if (azimuthDiff > 300) { // The heading wrapped around, so restart smoothing from it
        smoothedAzimuth = azimuthDeg; // Reset the smoothed azimuth
      }

      final double previousAzimuth = smoothedAzimuth;
      // lastCompassTimeMs starts at 0, so on the first frame timeDiff is the whole epoch time and
      // alphac is nearly 1, making the first smoothed heading equal the reading.
      final double timeDiff = timestamp - lastCompassTimeMs;

      lastCompassTimeMs = (long) timestamp;
      double dt = timeDiff / 1000.0; // time difference in seconds
      double compassSmoothTime = 1;
      // Time-based low-pass filter with a 1 s constant: events 20 ms apart give dt = 0.02 and
      // alphac = 0.02 / 1.02, about 0.0196, so each event moves the heading about 2 percent toward
      // the reading.
      double alphac = dt / (dt + compassSmoothTime); // Smoothing factor for compass
      double newSmoothed = (1 - alphac) * previousAzimuth + azimuthDeg * alphac; // Apply the moving average formula

      if (mapReady) {
        // Check if the map is ready
        SavedLocation.loadLocation(this);

        CameraPosition previous = map.getCameraPosition();

        Checks.checkNotNull("previous must not be null.", (Object) previous);
        // The camera centers on the last reported position at zoom 17, keeps its current tilt, and
        // sets the bearing to 360 minus the smoothed heading.
        LatLng userLocation = new LatLng(userLatitude, userLongitude);

        float currentTilt = previous.tilt; // Keep the existing tilt

        CameraPosition newCameraPosition = new CameraPosition(userLocation,
                17.0F, // You can adjust this zoom level based on your needs
                currentTilt, // Keep the existing tilt angle
                360.0f - ((float) newSmoothed) // Set the bearing to rotate the map based on the compass direction
        );

        // Set the camera position
        map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition)); // Apply the update directly
      }

      // smoothedAzimuth still holds the previous value here, so it must be overwritten only after
      // this animation is built; updating it first would make each animation start and end at the
      // same angle.
      RotateAnimation rotation = new RotateAnimation(
        (float) smoothedAzimuth, // the rotation currently shown
        (float) newSmoothed,
              Animation.RELATIVE_TO_SELF, 0.5f,
              Animation.RELATIVE_TO_SELF, 0.5f
      );
      rotation.setDuration(500); // Adjust duration to control the speed
      rotation.setFillAfter(true);
      compassContainer.startAnimation(rotation);
      // One animation object drives both containers, so the dial and the inner place view turn
      // together.
      innerPlaceContainer.startAnimation(rotation);

      smoothedAzimuth = newSmoothed; // Update the current smoothed azimuth

      // Runs once, after the views have been laid out, so the stored positions are the layout
      // positions rather than values moved by earlier frames.
      if (isFirstLevelFrame) {
        levelStartX = compassLevel.getX();
        levelStartY = compassLevel.getY();
        smallCircleStartX = smallCircle.getX();
        isFirstLevelFrame = false;
      }

      if (success) {
        float[] levelOrientation = new float[3];
        SensorManager.getOrientation(matrix, levelOrientation);
        // 57.29578 is 180/pi, converting radians to degrees; index 2 is roll and index 1 is pitch.
        double roll = levelOrientation[2] * 57.29578F;
        double pitch = levelOrientation[1] * 57.29578F;

        // Clamp the pitch and roll to valid ranges
        if (pitch > 90) {
          pitch -= 180;
        }
        if (pitch < -90) {
          pitch += 180;
        }
        // Example: a roll of 120 becomes -60, and a roll of -135 becomes 45.
        if (roll > 90) {
          roll -= 180;
        }
        if (roll < -90) {
          roll += 180;
        }
        double currentTime = System.currentTimeMillis(); // Get the current time

        // On the first frame lastLevelTimeMs equals currentTime, so levelDt and alpha are 0 and
        // the seeded values pass through unchanged.
        if (!levelInitialized) {
          lastLevelTimeMs = currentTime; // First time, just set the timestamps
          smoothedRoll = roll;           // Set the initial value for smoothed roll
          smoothedPitch = pitch;         // Set the initial value for smoothed pitch
        }

        levelInitialized = true; // Mark level as initialized

        // Calculate time difference in seconds (dt)
        double levelDt = (currentTime - lastLevelTimeMs) / 1000.0f; // time difference in seconds

        // Set the smoothing time (you can tweak this value)
        double levelSmoothTime = 0.25;  // smoothing factor time constant

        // Calculate the alpha values for smoothing
        double alpha = levelDt / (levelDt + levelSmoothTime); // Smoothing factor

        // Apply the smoothing calculations for roll and pitch
        double newRoll = smoothedRoll * (1 - alpha) + roll * alpha; // Smoothed roll calculation
        // With the 0.25 s constant and events 20 ms apart, alpha = 0.02 / 0.27, about 0.074, so
        // the level follows tilt faster than the dial follows heading.
        double newPitch = smoothedPitch * (1 - alpha) + pitch * alpha;  // Smoothed pitch calculation

        // Update the timestamps and smoothed values
        lastLevelTimeMs = currentTime; // Update the last time
        smoothedRoll = newRoll;        // Update the smoothed roll
        smoothedPitch = newPitch;      // Update the smoothed pitch

        // Calculate the distance the level should move based on roll and pitch
        double startX = levelStartX; // Start position (X)
        double startY = levelStartY; // Start position (Y)

        // Offsets scale with the start position: roll 45 puts the level at 1.5 times levelStartX,
        // roll 90 at twice it and roll -90 at 0; pitch moves Y the same way from levelStartY.
        compassLevel.setX((float) (startX + startX * newRoll / 90.0f));
        compassLevel.setY((float) (startY + startY * newPitch / 90.0f));
        // Switches to the error pointer when the combined tilt sqrt(pitch^2 + roll^2) exceeds a
        // third of the small circle's start X; pitch 3 and roll 4 give 5, so with
        // smallCircleStartX 30 the threshold is 10 and the normal pointer stays.
        if (smallCircleStartX / 3.0f < Math.sqrt(newPitch * newPitch + newRoll * newRoll)) {
          compassLevel.setImageResource(R.drawable.ic_error_pointer);
        } else {
          compassLevel.setImageResource(R.drawable.ic_level_pointer);
        }
      }
    }
  }

  /**
   * Accuracy changes are ignored; every reading is used as delivered.
   */
  @Override
  public final void onAccuracyChanged(Sensor sensor, int i) {
  }
}
