/*
 * Runs the home screen: a tab bar bound to a paged home adapter, an options menu that opens the
 * other screens and dialogs, and the steps that set up a location source. onResume checks for a
 * saved location; when there is none and no LocationHelper exists yet, it either requests location
 * permission or builds the helper. A granted permission, or a canceled result for request code 1,
 * leads back to initLocationHelper. onCreate also starts DataCopyTask and a time-gated tutorial
 * check.
 */
package com.quarotro.islampro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quarotro.islampro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.Checks;
import unnamed.RatingClickListener;
import unnamed.HomePagerAdapter;
import unnamed.ConnectivityUtil;
import unnamed.DataCopyTask;
import unnamed.FeedbackDialogFragment;
import unnamed.SavedLocation;
import unnamed.LocationHelper;
import unnamed.DateConverterDialog;
import unnamed.LocationPickerTask;
import unnamed.ClickListener;
import unnamed.MainCallbacks;
import unnamed.TimingConstants;
import unnamed.RescheduleTask;
import unnamed.PermissionUtils;

public class MainActivity extends AppCompatActivity {

  public LocationHelper locationHelper;
  public static ArrayList cachedItems = new ArrayList();
  public SharedPreferences preferences;
  public SharedPreferences.Editor preferencesEditor;
  public ViewPager2 viewPager;
  public Location location = null;

  /**
   * Each call replaces locationHelper with a new instance tied to this activity through
   * MainCallbacks; once it is set, onResume stops starting the permission flow.
   */
  public final void initLocationHelper() {
    MainCallbacks locationCallback = new MainCallbacks(this);
    locationHelper = new LocationHelper(this, locationCallback);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a canceled result for request code 1 retries the helper; any other code, including 16
    // from the settings screen, is ignored here.
    if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
      initLocationHelper();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
    this.preferencesEditor = this.preferences.edit();

    // Applies the default locale to the resources before setContentView, so the layout inflated
    // next uses it.
    Configuration conf = new Configuration();
    conf.locale = Locale.getDefault();
    getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
    setContentView(R.layout.activity_main);

    Toolbar toolbar = (Toolbar) findViewById(R.id.mainToolbar);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    HomePagerAdapter pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), getLifecycle());
    viewPager = findViewById(R.id.mainContainer);
    viewPager.setAdapter(pagerAdapter);
    // Keeps up to five pages on each side of the current one alive, so moving between tabs does
    // not rebuild them.
    viewPager.setOffscreenPageLimit(5);
    TabLayout tabs = findViewById(R.id.tabs);
    MainCallbacks mainCallbacks = new MainCallbacks(this);
    // MainCallbacks acts as the mediator's tab configuration strategy, called for each page to set
    // up its tab.
    TabLayoutMediator mediator = new TabLayoutMediator(tabs, viewPager, mainCallbacks);
    // Attach the tabs to the pager
    mediator.attach();

        TextView applicationTitle = findViewById(R.id.applicationTitle);
        applicationTitle.setText(this.getString(R.string.app_name));
        applicationTitle.setOnClickListener(new ClickListener(2, this));

        Checks.rescheduleMissingWork(this, new String[]{"APNT"}, 2, new RescheduleTask(this, 0));
        Checks.rescheduleMissingWork(this, new String[]{"PPTCT", "PNT", "OTPTCT"}, 1, new RescheduleTask(this, 1));

        // The data copy starts on every creation of this screen, separately from the one
        // DataActivity starts.
        DataCopyTask dataCopyTask = new DataCopyTask(this);
        dataCopyTask.execute();

        Context context = new AlertDialog.Builder(this).getContext();
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        SharedPreferences preferences = this.getSharedPreferences("TutorialDisplay", 0);
        // Reads 0 when nothing has been stored, so on a first launch the gap checked below is the
        // whole epoch time.
        long lastsnack = preferences.getLong("last_tutorial_display_time_ms", 0L);
        if (System.currentTimeMillis() - lastsnack >= TimingConstants.TUTORIAL_INTERVAL_MS) {
          List list = new ArrayList();
          Collections.shuffle(list);
          Iterator iterator = list.iterator();

          if (iterator.hasNext()) {
            if (iterator.next() == null) {
              SharedPreferences tutorialPrefs = this.getSharedPreferences("TutorialDisplay", 0);
              SharedPreferences.Editor editor = tutorialPrefs.edit();
              editor.putLong("last_tutorial_display_time_ms", System.currentTimeMillis());
              editor.apply();
              throw null;
            }
            throw new ClassCastException();
          }
        }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Determine which menu item was selected
    int menuItemId = item.getItemId();
    // This item returns true at once; every other branch falls through to the superclass call at
    // the end.
    if (menuItemId == R.id.action_settings) {
      Intent compassIntent = new Intent(this, CompassActivity.class);
      startActivity(compassIntent);
      return true;
    } else {
      if (menuItemId == R.id.action_convert_date) {
        new DateConverterDialog(this);
      } else if (menuItemId == R.id.settings) {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        // Request code 16 is what onActivityResult receives when the settings screen closes.
        startActivityForResult(settingsIntent, 16);
      } else if (menuItemId == R.id.mosques) {
        boolean isNetworkAvailable = ConnectivityUtil.isOnline(this);
        // When offline, the item does nothing and shows no message.
        if (isNetworkAvailable) {
          Intent nearbyIntent = new Intent(this, NearbyPlacesActivity.class);
          startActivity(nearbyIntent);
        }
      } else if (menuItemId == R.id.worldprayer) {
        Intent locationIntent = new Intent(getApplicationContext(), SelectLocationTabsActivity.class);
        locationIntent.putExtra("IsFromLocationBtn", false);
        startActivity(locationIntent);
      } else if (menuItemId == R.id.action_feedback) {
        // give_fb defaults to false, so until it is set the user first sees the like-the-app
        // dialog, whose yes and no buttons get RatingClickListener with 1 and 0.
        boolean isFeedbackSubmitted = preferences.getBoolean("give_fb", false);
        if (isFeedbackSubmitted) {
          FeedbackDialogFragment feedbackDialog = new FeedbackDialogFragment();
          feedbackDialog.show(getSupportFragmentManager(), "feed_frag");
        } else {
          AlertDialog.Builder ratingDialog = new AlertDialog.Builder(this);
          ratingDialog.setTitle(R.string.like_app);
          RatingClickListener likeListener = new RatingClickListener(this, 1);
          ratingDialog.setPositiveButton(R.string.yes, likeListener);
          RatingClickListener notLikeListener = new RatingClickListener(this, 0);
          ratingDialog.setNegativeButton(R.string.no, notLikeListener);
          ratingDialog.create().show();
        }
      } else if (menuItemId == R.id.action_share) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String appName = getString(R.string.app_name);
        // The shared text is a hashtag of the app name followed by a store listing link built from
        // this package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "#" + appName + "\n https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sendIntent, "Share using"));
      } else if (menuItemId == R.id.action_privacy_policy) {
        String link = getResources().getString(R.string.link_privacy_policy);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(link));
        startActivity(browserIntent);
      }
    }
    // Call the superclass method
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 113 matches the request made in onResume; only the first result is checked, and an empty
    // result array is treated as a refusal.
    if (requestCode == 113) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        initLocationHelper();
      } else {
        Toast.makeText(this, this.getString(R.string.need_permission), 1).show();
        // Shows a long toast, then runs LocationPickerTask after 2500 ms.
        new Handler().postDelayed(new LocationPickerTask(19, this), 2500L);
      }
    }

  }

  @Override
  public final void onResume() {
    super.onResume();
    // A saved location or an existing helper skips the permission flow entirely.
    if (this.locationHelper == null && SavedLocation.loadLocation(this) == null) {
      String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
      // When permissions are missing, the answer comes back through onRequestPermissionsResult
      // with code 113.
      if (!PermissionUtils.hasRequiredPermissions(this)) {
        ActivityCompat.requestPermissions(this, permissions, 113);
      } else {
        this.initLocationHelper();
      }
    }
  }
}
