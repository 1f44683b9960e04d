/*
 * Runs after the user picks a point on the location screen. It reverse-geocodes the coordinates to
 * a country and locality and closes the progress dialog. It then branches on the activity's
 * isFromLocationButton and invokeFromSettings flags. The world-prayer branch stores the point as
 * JSON and opens the prayer-times screen for today's Umm al-Qura date. The other branch saves the
 * location and either hands it back to settings as a result or opens the main screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.Gson;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.ui.activity.MainActivity;
import com.quarotro.islampro.ui.activity.PrayShowActivity;
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;
import com.quarotro.islampro.ui.activity.SettingsActivity;

import java.util.Calendar;
import java.util.HashMap;

public final class LocationSelectedRunnable implements Runnable {
   public final float latitude;
   public final float longitude;
   public final SelectLocationTabsActivity activity;

   public LocationSelectedRunnable(SelectLocationTabsActivity activity, float latitude, float longitude) {
      this.activity = activity;
      this.latitude = latitude;
      this.longitude = longitude;
   }

   @Override
   public final void run() {
      GeocoderHelper geocoder = new GeocoderHelper(this.activity.activity);
      // details is read right after lookup; a key missing from the HashMap gives null, so
      // LocationInfo may receive a null country or locality.
      geocoder.lookup(this.latitude, this.longitude);
      LocationInfo locationInfo = new LocationInfo(this.latitude, this.longitude,
              (String) ((HashMap) geocoder.details).get("country"),
              (String) ((HashMap) geocoder.details).get("locality"));

      // The dialog is dismissed on both branches, and a null dialog is simply skipped.
      Dialog dialog = this.activity.progressDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      // Neither from the location button nor from settings (world prayer): the point is stored as
      // JSON under "country_popup" and is not saved through SavedLocation.saveLocation.
      if (!this.activity.isFromLocationButton && !this.activity.invokeFromSettings) {
         // Mode 0 is private to the app; apply queues the write asynchronously and does not block
         // this thread.
         SharedPreferences prefs = this.activity.activity.getSharedPreferences("application_settings", 0);
         SharedPreferences.Editor editor = prefs.edit();
         String json = new Gson().toJson(locationInfo);
         editor.putString("country_popup", json);
         editor.apply();

         UmmalquraCalendar calendar = new UmmalquraCalendar();
         Intent intent = new Intent(this.activity.activity, PrayShowActivity.class)
                 .putExtra("useWorldPrayerLocation", true);
         // The date is passed as day, month and year exactly as the Umm al-Qura calendar reports
         // them, then sent as JSON in the "date" extra.
         SimpleDate date = new SimpleDate(
                 calendar.get(Calendar.DAY_OF_MONTH),
                 calendar.get(Calendar.MONTH),
                 calendar.get(Calendar.YEAR));
         String dateJson = new Gson().toJson(date);
         intent.putExtra("date", dateJson);
         this.activity.activity.startActivity(intent);
         // Finishing removes the selection screen, so Back from the prayer screen does not return
         // to it.
         this.activity.activity.finish();
      } else {
         // Both of these entry paths save through SavedLocation before choosing where to go next.
         SavedLocation.saveLocation(this.activity.activity, locationInfo);

         Intent target;
         if (this.activity.invokeFromSettings) {
            target = new Intent(this.activity.activity, SettingsActivity.class);
            target.putExtra("PRAYING_KEY", this.activity.prayerKey);
            target.putExtra("PRAYING_VALUE", this.activity.prayerValue);
            // The result is set before finish so the caller receives it along with the prayer key
            // and value.
            this.activity.setResult(Activity.RESULT_OK, target);
         } else {
            target = new Intent(this.activity.activity, MainActivity.class);
         }

         // The activity is finished on both sub-paths, so only the main-screen case starts another
         // screen.
         this.activity.activity.finish();
         // From settings the result goes back to the open settings screen; no second one starts.
         if (!this.activity.invokeFromSettings) {
            this.activity.startActivity(target);
         }
      }
   }
}
