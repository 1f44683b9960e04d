/*
 * Shows a map of nearby places, backed by a view model that loads restaurants and mosques and
 * publishes places, progress and messages through LiveData observed here. refreshPlaces clears the
 * map and launches both loads; it runs from onMapReady, onMapLoaded and onResume, and does nothing
 * until the map has been delivered. Tapping the map moves the search point and drops a marker
 * there, and the menu toggle switches the view model's display mode between mosques and halal
 * restaurants.
 */
package com.quarotro.islampro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarotro.islampro.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import unnamed.FieldTaskList;
import unnamed.PlaceType;
import unnamed.ObserverAdapter;
import unnamed.LoadRestaurantsCoroutine;
import unnamed.LoadMosquesCoroutine;
import unnamed.PlacesViewModel;
import unnamed.PlacesResultCallback;

public final class NearbyPlacesActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLoadedCallback {

  public PlacesViewModel viewModel;
  public GoogleMap map;
  public Menu optionsMenu;

  @Override
  public final void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    map.setOnMapClickListener(this); // Set the map click listener
    // 0 is PackageManager.PERMISSION_GRANTED; the my-location layer is turned on if either fine or
    // coarse location is granted and left off otherwise.
    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
      map.setMyLocationEnabled(true);
    }
    // When loading finishes, onMapLoaded refreshes again, so a newly delivered map is refreshed
    // twice.
    map.setOnMapLoadedCallback(this); // Set the refresh listener

    // Load the places around the current location
    refreshPlaces(getApplicationContext());
  }

  @Override
  public final void onMapLoaded() {
    refreshPlaces(getApplicationContext());
  }

  @Override
  public final void onMapClick(LatLng latLng) {
    if (map != null) {
      // Clears every marker, loaded places included, before storing the tapped point both in
      // selectedLocation and through setLocation.
      map.clear(); // Clear markers
      viewModel.selectedLocation.setValue(latLng);
      viewModel.setLocation(latLng);
      MarkerOptions marker = new MarkerOptions();
      if (latLng == null) {
        throw new IllegalArgumentException("latlng cannot be null - a position is required.");
      } else {
        marker.position(latLng);
        marker.draggable(true);
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder));
        map.addMarker(marker);
      }
    }
  }

  /**
   * Clearing before launching keeps markers from an earlier load from mixing with the new results;
   * without a map the call is a no-op.
   */
  public final void refreshPlaces(Context context) {
    if (map != null) {
      map.clear(); // Clear all markers

      // Both loads run in the view model's scope and publish their results through its LiveData
      BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadRestaurantsCoroutine(viewModel, context, null));
      BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadMosquesCoroutine(viewModel, context, null));
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nearby_places);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mosquesMapFragment);
    mapFragment.getMapAsync(this);

    // Observe LiveData for places within the ViewModel
    viewModel = new PlacesViewModel(new FieldTaskList(13, this));
    // These observers follow this activity's lifecycle, so three PlacesResultCallback instances,
    // told apart by 0, 1 and 2, receive places, progress and message updates only while the
    // activity is at least started.
    viewModel.places.observe(this, new ObserverAdapter(new PlacesResultCallback(this, 0)));
    viewModel.progress.observe(this, new ObserverAdapter(new PlacesResultCallback(this, 1)));
    viewModel.message.observe(this, new ObserverAdapter(new PlacesResultCallback(this, 2)));
  }

  // Inflate the menu; this adds items to the action bar if it is present.
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    this.optionsMenu = menu;
    new MenuInflater(this).inflate(R.menu.menu_around, menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      this.finish();
    } else if (item.getItemId() == R.id.displayModeToggle) {
      PlacesViewModel viewModel = this.viewModel;
      MutableLiveData<PlaceType> modeLive = viewModel.displayMode;

      // Any other value, including null before a mode has been set, leaves the mode unchanged.
      if (modeLive.getValue() == PlaceType.MOSQUES) {
        modeLive.setValue(PlaceType.HALAL_RESTAURANTS);
      } else if (modeLive.getValue() == PlaceType.HALAL_RESTAURANTS){
        modeLive.setValue(PlaceType.MOSQUES);
      }

    }

    // Every item, home and the toggle included, still reaches the superclass, whose result is
    // returned.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Refresh the places each time the activity is resumed
    refreshPlaces(getApplicationContext());
  }

  static {
    initialMode = 0;
  }

  public static final int initialMode;

}
