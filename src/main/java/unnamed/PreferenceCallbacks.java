/*
 * Serves the settings fragment as both the silent-mode switch's change listener and the result
 * callback of the access screen it launches. Each time, it asks NotificationManager whether Do Not
 * Disturb policy access is granted at that moment.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.CancelDialogClickListener;
import com.quarotro.islampro.ui.activity.DndSettingsClickListener;
import com.quarotro.islampro.ui.activity.SettingsActivity;

/**
 * The silent-mode switch's gate: turning it on needs Do Not Disturb access, so without it the
 * change is refused and the user is offered the access screen. Coming back from that screen with
 * access granted turns the switch on.
 */
public final class PreferenceCallbacks implements Preference.OnPreferenceChangeListener, ActivityResultCallback<ActivityResult> {
    private final SettingsActivity.SettingsPreferenceFragment fragment;

    public PreferenceCallbacks(SettingsActivity.SettingsPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    private boolean accessGranted() {
        NotificationManager manager = (NotificationManager) fragment.requireContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.isNotificationPolicyAccessGranted();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only switching on is checked; switching off is always accepted. Returning false rejects
        // the change, so the switch stays off while the dialog is shown.
        if (Boolean.TRUE.equals(newValue) && !accessGranted()) {
            fragment.showConfirmDialog(R.string.dnd_access_needed, R.string.dnd_open_settings,
                    android.R.string.cancel, new DndSettingsClickListener(fragment), new CancelDialogClickListener());
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The result code is not looked at: access is queried again, so only an actual grant turns
        // the switch on.
        if (accessGranted()) {
            TwoStatePreference silentMode = fragment.findPreference(fragment.getString(R.string.silent_mode_preference));
            // setChecked stores the value directly, without going through onPreferenceChange.
            silentMode.setChecked(true);
        }
    }
}
