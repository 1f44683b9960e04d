/*
 * Hosts the app's settings screen: onCreate resets the base resources to the default locale,
 * installs the toolbar and adds SettingsPreferenceFragment on first creation. The fragment
 * inflates the preferences, keeps the saved location in a field and listens for preference changes
 * only while resumed. Each change is matched by key: the azkar and countdown switches start or
 * stop their reminders, the prayer-notification key reschedules prayer notifications, and
 * calculation or mazhab changes go through updateLocationPreference. That method either re-saves
 * the location or first sends the user to SelectLocationTabsActivity and continues in
 * onActivityResult. Every change is then logged to analytics with its key and stored value.
 */
package com.quarotro.islampro.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.work.WorkManager;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.service.PrayerCountdownService;

import java.util.Locale;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.AzkarNotifications;
import unnamed.Checks;
import unnamed.ViewUtil;
import unnamed.CountdownNotifications;
import unnamed.EventProperties;
import unnamed.PreferenceCallbacks;
import unnamed.ScheduleCallback;
import unnamed.SavedLocation;

/**
 * 视图 Activity 类
 *
 * 设置界面
 *
 */
public class SettingsActivity extends AppCompatActivity {

    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // A fresh Configuration carrying only the default locale is applied to the base context's
        // resources before the preference fragment loads any strings.
        Configuration config = new Configuration();
        config.locale = Locale.getDefault();
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Toolbar toolbar = findViewById(R.id.toolbar);    // 获得toolbar对象

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);    //在toolbar显示返回箭头

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.settings_container, new SettingsPreferenceFragment())
                    .commit();
        }
        ViewUtil.applyInsets(findViewById(R.id.settings_container));
    }

    /**
     * Any menu item, including the up arrow, closes settings.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    public static class SettingsPreferenceFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        public LocationInfo location;
        /**
         * Registered as a field initializer because registerForActivityResult must be called
         * before the fragment is created; PreferenceCallbacks receives the result.
         */
        public final ActivityResultLauncher<Intent> dndAccessLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PreferenceCallbacks(this));

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflates R.xml.settings as the root screen. A non-null key selects a nested screen;
            // it must name a PreferenceScreen or this throws.
            setPreferencesFromResource(R.xml.settings, rootKey);

            // Cached here and null when nothing is saved, in which case updateLocationPreference
            // tries loading it again.
            this.location = SavedLocation.loadLocation(this.requireContext());

            String key = getString(R.string.silent_mode_preference);
            Preference silentModePreference = findPreference(key);

            // The silent-mode key must exist in R.xml.settings, otherwise silentModePreference is null and
            // this throws.
            silentModePreference.setOnPreferenceChangeListener(new PreferenceCallbacks(this));
        }

        public final void updateLocationPreference(String key, String idx) {
            // key and idx are used only to launch the picker. When a location is known they are
            // not read; the method re-saves that location as a new LocationInfo and cancels the
            // service's countdown timer if one is set.
            FragmentActivity activity = this.requireActivity();

            // 没有保存的位置时先让用户选择位置
            if (this.location == null && (this.location = SavedLocation.loadLocation(activity)) == null) {
                Intent intent = new Intent(this.getActivity(), SelectLocationTabsActivity.class);
                intent.putExtra("InvokeFromSettings", true);
                intent.putExtra("PRAYING_KEY", key);
                // idx must be an integer string: "2" is sent as 2, while a non-numeric value makes
                // Integer.valueOf throw.
                intent.putExtra("PRAYING_VALUE", Integer.valueOf(idx));
                // The result returns through onActivityResult with the same 5082 code, and that
                // method calls this one again with the returned key and value.
                this.startActivityForResult(intent, 5082);
                return;
            }

            SavedLocation.saveLocation(activity, new LocationInfo(
                    this.location.getLatitude(), this.location.getLongitude(),
                    this.location.getCountry(),
                    this.location.getCity()
            ));
            CountDownTimer timer = PrayerCountdownService.countdownTimer;
            if (timer != null) {
                timer.cancel();
            }
        }

        public final void showConfirmDialog(int messageResourceId, int positiveButtonMessageId, int negativeButtonMessageId, DialogInterface.OnClickListener onPositiveCallback, CancelDialogClickListener onNegativeCallback) {
            //show dialog
            AlertDialog.Builder prompt = new AlertDialog.Builder(this.getActivity());
            // The negative button is added only when a callback is given, and the dialog cannot be
            // cancelled by back or outside touch, so only a button closes it.
            prompt.setMessage(messageResourceId);
            prompt.setPositiveButton(positiveButtonMessageId, onPositiveCallback);
            if (onNegativeCallback != null) {
                prompt.setNegativeButton(negativeButtonMessageId, onNegativeCallback);
            }
            prompt.setCancelable(false);
            prompt.create().show();
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // 5082 matches the picker launch in updateLocationPreference. PRAYING_VALUE comes back
            // as the int it was sent as, and is passed on as its string.
            if (requestCode == 5082 && resultCode == Activity.RESULT_OK) {
                String key = data.getStringExtra("PRAYING_KEY");
                String value = data.hasExtra("PRAYING_VALUE") ? String.valueOf(data.getIntExtra("PRAYING_VALUE", 0)) : null;

                // If either the key or the value is missing, the preference change is dropped.
                if (key != null && value != null) {
                    updateLocationPreference(key, value);
                }
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
            // Registration is paired with onResume, so changes made while the fragment is paused
            // are not handled here.
            PreferenceManager manager = getPreferenceManager();
            (manager != null ? manager.getSharedPreferences() : null)
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onResume() {
            super.onResume();
            PreferenceManager manager = getPreferenceManager();
            (manager != null ? manager.getSharedPreferences() : null)
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Context activity = this.requireActivity();

            // Keys are matched against resource strings; a key that matches none of the branches
            // still reaches the analytics event below.
            if (key.equals(activity.getString(R.string.azkar_notification_preference))) {
                // A missing key counts as enabled; the stored value is checked again through SavedLocation
                // before anything is scheduled.
                if (sharedPreferences.getBoolean(key, true)) {
                    if (SavedLocation.getBooleanPreference(activity, R.string.azkar_notification_preference, R.bool.azkar_notification_default)) {
                        AzkarNotifications.cancel(activity);
                        Checks.scheduleAzkarReminders(activity, 0, true, new ScheduleCallback(activity, 0));
                    }
                } else {
                    AzkarNotifications.cancel(activity);
                }
            } else if (key.equals(activity.getString(R.string.countdown_notification_preference))) {
                if (sharedPreferences.getBoolean(key, true)) {
                    CountdownNotifications.start(activity);
                } else {
                    // Turning the switch off both cancels the unique "PCDT" work and sends
                    // STOP_SERVICE to the service, so the scheduled work and the running service
                    // are stopped separately.
                    WorkManager.getInstance(activity).cancelUniqueWork("PCDT");
                    Intent stopIntent = new Intent(activity, PrayerCountdownService.class);
                    stopIntent.putExtra("action", "STOP_SERVICE");
                    activity.startService(stopIntent);
                }
            } else if (key.equals(activity.getString(R.string.prayer_notification_preference))) {
                // This runs on every change of this key, whether on or off, and the new value is
                // not passed to the call.
                AppUtils.schedulePrayerNotifications(activity, 0, true);
            } else if (key.equals(activity.getString(R.string.calculations_preference))) {
                // The calculation and mazhab values fall back to their resource defaults when
                // unset, and updateLocationPreference uses them only if it has to launch the
                // picker.
                updateLocationPreference(
                        key,
                        sharedPreferences.getString(
                                key,
                                activity.getString(R.string.calculations_default)
                        )
                );
            } else if (key.equals(activity.getString(R.string.mazhab_preference))) {
                updateLocationPreference(
                        key,
                        sharedPreferences.getString(
                                key,
                                activity.getString(R.string.mazhab_default)
                        )
                );
            }

            Analytics analytics = Analytics.getInstance(activity);
            EventProperties log = new EventProperties();
            log.values.put("key", key);
            // The logged value has whatever type the preference stores, or is null if the key was
            // removed.
            log.values.put("value", sharedPreferences.getAll().get(key));
            analytics.logEvent("appSettingChanged", log);
        }

    }

}
