/*
 * Button handler that opens the system screen for granting Do Not Disturb (notification policy)
 * access through the settings fragment's dndAccessLauncher. If launching fails, the fragment shows
 * an informational dialog instead.
 */
package com.quarotro.islampro.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quarotro.islampro.R;

public final class DndSettingsClickListener implements DialogInterface.OnClickListener {
    public final SettingsActivity.SettingsPreferenceFragment settingsHost;

    public DndSettingsClickListener(SettingsActivity.SettingsPreferenceFragment settingsHost) {
        this.settingsHost = settingsHost;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            settingsHost.dndAccessLauncher
                    .launch(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        } catch (Exception e) {
            // Reached when launching throws, for example when no activity on the device handles
            // the settings action. The fallback dialog says the screen is missing and offers only
            // an OK button.
            NoOpClickListener noOpClickListener = new NoOpClickListener();
            settingsHost.showConfirmDialog(R.string.dnd_settings_doesnt_exist,
                    android.R.string.ok, 0, noOpClickListener, null);
        }
    }
}
