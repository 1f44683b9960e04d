/*
 * Rebuilds scheduled alarms after app update, reboot or a manual clock change, since system alarms
 * do not survive a reboot and a clock change shifts their times. Any other or missing action does
 * nothing. Azkar reminders are cancelled and scheduled again only while their preference is on;
 * then prayer alarms are updated and the triggering event is logged.
 */
package com.quarotro.islampro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarotro.islampro.R;

import unnamed.Analytics;
import unnamed.AzkarNotifications;
import unnamed.Checks;
import unnamed.PrayerAlarmHelper;
import unnamed.ScheduleCallback;
import unnamed.SavedLocation;

public final class ScheduleTodayPrayerTimeAlarmsReceiver extends BroadcastReceiver
{


    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Analytics event name for the system broadcast that requires the alarms to be rescheduled
        String eventName = null;
        if (action != null) {
            switch (action) {
                case Intent.ACTION_MY_PACKAGE_REPLACED:
                    eventName = "prayerAlarmResetOnPackageUpdate";
                    break;
                case Intent.ACTION_BOOT_COMPLETED:
                    eventName = "prayerAlarmResetOnReboot";
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    eventName = "prayerAlarmResetOnTimeChange";
                    break;
                default:
                    break;
            }
        }

        // eventName stays null for unmatched actions, so it also decides whether any rescheduling
        // happens.
        if (eventName != null) {
            if (SavedLocation.getBooleanPreference(context, R.string.azkar_notification_preference, R.bool.azkar_notification_default)) {
                // Existing azkar reminders are cleared before being scheduled again.
                AzkarNotifications.cancel(context);
                Checks.scheduleAzkarReminders(context, 0, true, new ScheduleCallback(context, 0));
            }
            PrayerAlarmHelper.updateAlarms(context, 0, true);
            Analytics.getInstance(context).logEvent(eventName, null);
        }
    }

}
