/*
 * Lets the user pick the location the app uses, either from a searchable country spinner and a
 * dependent city spinner or from the device's current GPS fix confirmed in an address dialog. Both
 * paths end in the same background step: the chosen latitude and longitude go through
 * CountryCityRepository.lookupLocation, the result is saved with AppSettings.saveLocation, and
 * PrayShowActivity is started with today's Hijri date as a JSON extra before this screen finishes.
 * A full-screen map sits under a panel of controls whose visibility is driven by handler-posted
 * runnables and the controlsShown flag. The panel starts shown, is hidden right after creation,
 * and comes back through the manual-position button or a tap on the content.
 */
package com.quarotro.islampro.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.quarotro.islampro.R;
import com.quarotro.islampro.helper.calendar.HijriCalendar;
import com.quarotro.islampro.helper.location.GpsTracker;
import com.quarotro.islampro.utils.AppSettings;
import com.quarotro.islampro.utils.CountryCityRepository;
import com.quarotro.islampro.model.City;
import com.quarotro.islampro.model.Country;
import com.quarotro.islampro.ui.fragments.MapFragment;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.SimpleDate;

public class SelectPositionActivity extends AppCompatActivity {
   /**
    * Panel whose visibility the show runnable and hideControls switch between VISIBLE and GONE.
    */
   private View controlsView;


   private androidx.appcompat.app.ActionBar actionBar;
   private FrameLayout fullscreenContent;
   /**
    * True while the panel is meant to be shown; toggleControls reads it to choose between hiding
    * and showing, and hideControls clears it.
    */
   boolean controlsShown;

   /**
    * Button that reopens the panel; toggleControls makes it invisible when showing the panel and
    * hideControls makes it visible, so it is kept opposite to the panel.
    */
   Button manualPositionButton;

   /**
    * Built with no arguments while the activity is constructed on the main thread, so every
    * runnable posted to it runs on the UI thread and can touch views.
    */
   final Handler handler = new Handler();
   final Runnable hideDoneRunnable = new Runnable() {
      @Override
      @SuppressLint("InlinedApi")
      public final void run() {
         // Nothing left to do once the controls are hidden
      }
   };
   /**
    * Posted 300 ms after toggleControls decides to show the panel; hideControls removes it if it
    * is still pending.
    */
   final Runnable showControlsRunnable = new Runnable() {
      @Override
      public final void run() {
         // Show the action bar and the controls
         androidx.appcompat.app.ActionBar bar = SelectPositionActivity.this.getSupportActionBar();
         // getSupportActionBar returns null when the theme has no action bar, so show is only
         // called when one exists.
         if (bar != null) {
            bar.show();
         }

         SelectPositionActivity.this.controlsView.setVisibility(View.VISIBLE);
      }
   };
   Context context;
   /**
    * Attached to the map view so each touch restarts a 3-second countdown to hiding the panel;
    * returning false leaves the event unconsumed, so the map view still receives it.
    */
   private final View.OnTouchListener touchListener = new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View view, MotionEvent event) {
         SelectPositionActivity.this.scheduleHideControls(3000);
         return false;
      }
   };

   /**
    * Removing the pending hide before posting means repeated calls restart the timer rather than
    * stacking: two touches 2 s apart hide the panel 3 s after the second, that is 5 s after the
    * first.
    */
   private void scheduleHideControls(int wait) {
      this.handler.removeCallbacks(SelectPositionActivity.this.hideControlsRunnable);
      this.handler.postDelayed(SelectPositionActivity.this.hideControlsRunnable, wait);
   }

   /**
    * Called from the content tap, the manual button, OK and cancel. When the panel is shown it
    * hides at once; when hidden, the flag is set immediately but the panel appears only after 300
    * ms, while the manual button disappears at once.
    */
   private void toggleControls() {
      if (this.controlsShown) {
         this.hideControls();
      } else {
         this.controlsShown = true;
         this.handler.removeCallbacks(SelectPositionActivity.this.hideDoneRunnable);
         this.handler.postDelayed(SelectPositionActivity.this.showControlsRunnable, 300L);

         if (this.manualPositionButton != null) {
            this.manualPositionButton.setVisibility(View.INVISIBLE);
         }
      }
   }

   /**
    * Clears controlsShown so the next toggle shows the panel again, and shows the manual button that
    * reopens it. It also drops any show queued less than 300 ms earlier, so the hide is not undone.
    */
   final void hideControls() {

      this.controlsView.setVisibility(View.GONE);
      if (this.manualPositionButton != null) {
         this.manualPositionButton.setVisibility(View.VISIBLE);
      }
      this.controlsShown = false;
      this.handler.removeCallbacks(SelectPositionActivity.this.showControlsRunnable);
      this.handler.postDelayed(SelectPositionActivity.this.hideDoneRunnable, 300L);
   }


   Button cancelButton, okButton, currentPositionButton;

   /**
    * Reverse-geocodes one coordinate pair into text, one address line per row with a newline after
    * each, so a two-line address gives "line0\nline1\n". Returns an empty string when the geocoder
    * returns null, and also when anything throws, for instance an I/O failure or an empty list,
    * since list.get(0) then throws inside the try. The call blocks, so it is run off the UI
    * thread.
    */
   @SuppressLint("LongLogTag")
   final String getAddressFromLocation(double lat, double lng) {
      Geocoder geocoder = new Geocoder(SelectPositionActivity.this.context, Locale.getDefault());
      String result = "";
      try {
         List<Address> list = geocoder.getFromLocation(lat, lng, 1);
         if (list != null) {
            Address address = list.get(0);
            StringBuilder sb = new StringBuilder("");

            // getMaxAddressLineIndex is the last valid index, hence <=; when it is -1 the loop
            // does not run and the result stays empty.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
               sb.append(address.getAddressLine(i)).append("\n");
            result = sb.toString();
            Log.w("My Current loction address", "" + sb.toString());

         } else {
            result = "";
            Log.w("My Current loction address", "No Address returned!");
         }
      } catch (Exception e) {
         e.printStackTrace();
         Log.w("My Current loction address", "Canont get Address!");
      }
      return result;
   }

   ProgressDialog progressDialog;

   /**
    * Stores the new dialog in progressDialog so the background threads can dismiss it; as it
    * cannot be cancelled by the user, it stays up until that dismiss.
    */
   public final void showProgressDialog() {
      progressDialog = new ProgressDialog(this);
      progressDialog.setIndeterminate(true);
      progressDialog.setCancelable(false);
      progressDialog.setMessage(getString(R.string.loading));
      progressDialog.show();
   }

   GpsTracker locationTracker;

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.context = SelectPositionActivity.this;
      locationTracker = new GpsTracker(context);
      this.setContentView(R.layout.activity_select_position);
      // The panel starts out shown; onPostCreate hides it right after creation.
      this.controlsShown = true;
      this.controlsView = this.findViewById(R.id.fullscreen_content_controls);
      this.fullscreenContent = (FrameLayout) this.findViewById(R.id.fullscreen_content);

      MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frag);
      if (mapFragment != null) {
         // controlsShown was just set true, so the touch listener is attached whenever the
         // fragment is found.
         if (controlsShown) mapFragment.getView().setOnTouchListener(touchListener);
      }
      this.fullscreenContent.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            SelectPositionActivity.this.toggleControls();
         }
      });

      this.actionBar = this.getSupportActionBar();
      // Enables the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
      this.actionBar.setDisplayHomeAsUpEnabled(true);
      this.actionBar.setHomeButtonEnabled(true);

      this.manualPositionButton = (Button) this.findViewById(R.id.get_position_manual);
      this.manualPositionButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            SelectPositionActivity.this.toggleControls();
         }
      });

      cancelButton = (Button) this.findViewById(R.id.btn_current_cancel);
      okButton = (Button) this.findViewById(R.id.btn_current_ok);
      currentPositionButton = (Button) this.findViewById(R.id.btn_current_position);
      countrySpinner = (SearchableSpinner) this.findViewById(R.id.sp_country);
      citySpinner = (SearchableSpinner) this.findViewById(R.id.sp_city);

      countrySpinner.setTitle(this.getString(R.string.select_country));
      citySpinner.setTitle(this.getString(R.string.select_city));
      countrySpinner.setPositiveButton(this.getString(R.string.close));
      citySpinner.setPositiveButton(this.getString(R.string.close));
      new CountryCityRepository();
      // The three lists are filled in the same order, so one spinner position indexes all of them:
      // position 5 shows the name at index 5 and maps to countryCodes.get(5).
      List<Country> list = CountryCityRepository.getCountries();
      List<String> englishNames = new ArrayList<>();
      List<String> arabicNames = new ArrayList<>();
      final List<String> countryCodes = new ArrayList<>();
      for (Country item : list) {
         englishNames.add(item.countryName);
         arabicNames.add(item.countryArabicName);
         countryCodes.add(item.countryShortCut);
      }

      // Language "ar" shows Arabic names and any other setting English ones; only the displayed
      // text changes, not the order.
      if (AppSettings.getLanguage(context).equals("ar")) {
         countryNames = arabicNames.toArray(new String[arabicNames.size()]);
      } else {
         countryNames = englishNames.toArray(new String[englishNames.size()]);
      }


      ArrayAdapter<String> s = new ArrayAdapter<>(context, R.layout.spinner_view, countryNames);
      countrySpinner.setAdapter(s);
      countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public final void onItemSelected(AdapterView<?> adapter, View view, int item, long id) {
            // Maps the picked row back to its country code, loads that country's cities into the
            // cities field and rebuilds the city adapter from them.
            String code = countryCodes.get(item);
            SelectPositionActivity.this.cities = new CountryCityRepository().getCities(code);

            List<String> englishCityNames = new ArrayList<>();
            List<String> arabicCityNames = new ArrayList<>();
            for (City city : SelectPositionActivity.this.cities) {
               englishCityNames.add(city.Name);
               // Falling back to the English name keeps one entry per city even when the Arabic
               // one is missing, so city spinner positions line up with the cities list read by
               // the OK button.
               arabicCityNames.add((city.arabicName == null) ? city.Name : city.arabicName);
            }
            if (AppSettings.getLanguage(SelectPositionActivity.this.context).equals("ar")) {
               SelectPositionActivity.this.cityNames = arabicCityNames.toArray(new String[arabicCityNames.size()]);
            } else {
               SelectPositionActivity.this.cityNames = englishCityNames.toArray(new String[englishCityNames.size()]);
            }
            ArrayAdapter<String> s = new ArrayAdapter<>(SelectPositionActivity.this.context, R.layout.spinner_view, SelectPositionActivity.this.cityNames);
            citySpinner.setAdapter(s);
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });

      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            SelectPositionActivity.this.toggleControls();
         }
      });

      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Hides the panel, then reads the coordinates of the selected city and does the saving
            // and navigation on a new thread behind the progress dialog.
            SelectPositionActivity.this.toggleControls();
            // Needs a country to have been selected first, since cities is filled only by the
            // country listener.
            int cityPosition = citySpinner.getSelectedItemPosition();
            final float lat = SelectPositionActivity.this.cities.get(cityPosition).Lat;
            final float lon = SelectPositionActivity.this.cities.get(cityPosition).lon;
            SelectPositionActivity.this.showProgressDialog();
            new Thread(new Runnable() {
               @Override
               public void run() {
                  final HijriCalendar dateToConvert = new HijriCalendar();
                  dateToConvert.setToday();
                  new CountryCityRepository();
                  // The location is saved before PrayShowActivity is started and this screen
                  // finishes.
                  AppSettings.saveLocation(SelectPositionActivity.this.context, CountryCityRepository.lookupLocation(lat, lon));
                  // month - 1 shifts the Hijri month down by one before SimpleDate is serialized
                  // with Gson; a calendar month of 9 is sent as 8.
                  SelectPositionActivity.this.context.startActivity(new Intent(SelectPositionActivity.this.context, PrayShowActivity.class)
                          .putExtra("date", new Gson().toJson(new SimpleDate(dateToConvert.day, dateToConvert.month - 1, dateToConvert.year))));
                  SelectPositionActivity.this.finish();
                  if (SelectPositionActivity.this.progressDialog != null) {
                     SelectPositionActivity.this.progressDialog.dismiss();
                  }
               }
            }).start();


         }
      });
      currentPositionButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {

            // All three checks must pass before the coordinates are read; otherwise the toast
            // below asks for manual selection.
            if (SelectPositionActivity.this.locationTracker != null
                    && SelectPositionActivity.this.locationTracker.canGetLocation()
                    && SelectPositionActivity.this.locationTracker.getLocation() != null) {
               // The fix is captured once here, so the address lookup, the dialog and the OK
               // handler all use the same coordinates.
               final LatLng lng = new LatLng(SelectPositionActivity.this.locationTracker.getLatitude(), SelectPositionActivity.this.locationTracker.getLongitude());
               final AlertDialog.Builder builder = new AlertDialog.Builder(SelectPositionActivity.this.context);
               builder.setCancelable(true);
               builder.setTitle("Is this a correct address ?");
               builder.setNegativeButton(SelectPositionActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialogInterface, int i) {
                     // addressDialog is set only after the address lookup has shown the dialog,
                     // hence the null check.
                     if (SelectPositionActivity.this.addressDialog != null)
                        SelectPositionActivity.this.addressDialog.dismiss();
                  }
               });
               builder.setPositiveButton(SelectPositionActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialogInterface, int i) {
                     // Coordinates are narrowed from double to float, the type the city path also
                     // passes to lookupLocation.
                     final float lat = (float) lng.latitude;
                     final float lon = (float) lng.longitude;
                     SelectPositionActivity.this.showProgressDialog();
                     new Thread(new Runnable() {
                        @Override
                        public void run() {
                           // Same save-and-open sequence as the OK button, but with the GPS
                           // coordinates instead of a city's.
                           final HijriCalendar dateToConvert = new HijriCalendar();
                           dateToConvert.setToday();
                           new CountryCityRepository();
                           AppSettings.saveLocation(SelectPositionActivity.this.context, CountryCityRepository.lookupLocation(lat, lon));
                           SelectPositionActivity.this.context.startActivity(new Intent(SelectPositionActivity.this.context, PrayShowActivity.class)
                                   .putExtra("date", new Gson().toJson(new SimpleDate(dateToConvert.day, dateToConvert.month - 1, dateToConvert.year))));
                           ((Activity) SelectPositionActivity.this.context).finish();
                           if (SelectPositionActivity.this.progressDialog != null) {
                              SelectPositionActivity.this.progressDialog.dismiss();
                           }
                        }
                     }).start();
                  }
               });
               // The geocoder may go to the network, so the address is looked up on a new thread.
               // The dialog message is the result of getAddressFromLocation for the current fix.
               new Thread(new Runnable() {
                  @Override
                  public void run() {
                     final String address = SelectPositionActivity.this.getAddressFromLocation(lng.latitude, lng.longitude);
                     SelectPositionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           // The lookup may finish after the activity has started finishing, for
                           // instance through the up button; the dialog is then not shown.
                           if (SelectPositionActivity.this.isFinishing()) {
                              return;
                           }
                           builder.setMessage(address);
                           // Kept so the cancel button can dismiss it; the message is empty when
                           // geocoding failed.
                           SelectPositionActivity.this.addressDialog = builder.show();
                        }
                     });
                  }
               }).start();

            } else {
               Toast.makeText(SelectPositionActivity.this.context, "Cannot detect location right now , please use manual detection", Toast.LENGTH_LONG).show();
            }
         }
      });
   }

   /**
    * Address confirmation dialog; null until the background lookup has shown it.
    */
   AlertDialog addressDialog;
   SearchableSpinner countrySpinner, citySpinner;
   String[] cityNames;

   /**
    * Cities of the last selected country, in the same order as cityNames; null until a country is
    * selected.
    */
   List<City> cities;
   private String[] countryNames;


   /**
    * Posted by scheduleHideControls, from onPostCreate with no delay and from map touches with 3
    * s.
    */
   private final Runnable hideControlsRunnable = new Runnable() {
      @Override
      public final void run() {
          SelectPositionActivity.this.hideControls();
      }
   };

   /**
    * The up arrow finishes this screen and consumes the event; any other item goes to the default
    * handling.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem menuItem) {
      boolean result;
      switch (menuItem.getItemId()) {
         case android.R.id.home:
            SelectPositionActivity.this.finish();
            result = true;
            break;
         default:
            result = super.onOptionsItemSelected(menuItem);
      }

      return result;
   }

   @Override
   protected void onPostCreate(Bundle bundle) {
      super.onPostCreate(bundle);
      // A zero delay still goes through the handler, so the panel is hidden just after creation
      // completes rather than within it, and the manual button becomes visible.
      this.scheduleHideControls(0);
   }
}
