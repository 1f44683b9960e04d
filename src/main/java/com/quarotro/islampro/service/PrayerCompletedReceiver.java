/*
 * Handles a broadcast that marks a prayer as done: the prayer's ordinal is added to the
 * "prayer_log" preferences under a key equal to the completed-date extra, and the notification
 * named by the id extra is then dismissed. A missing date is logged to analytics instead of saved.
 * Each date key holds a string set, so marking the same prayer twice keeps one entry.
 */
package com.quarotro.islampro.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppSetup;
import unnamed.Analytics;
import unnamed.ViewUtil;
import unnamed.Prayer;

public final class PrayerCompletedReceiver extends BroadcastReceiver
{


    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if ((context != null) && (intent != null)) {
            String completedDate = intent.getStringExtra("COMPLETED_DATE");
            Prayer p = (Prayer) intent.getSerializableExtra("COMPLETED_PRAYER");
            // Zero doubles as "no notification", so a broadcast without this extra skips the
            // cancel below.
            int notificationId = intent.getIntExtra("PRAYER_NOTIFICATION_ID", 0);
            if (ViewUtil.isValid(p)) {
                AppSetup.setup(context);
                if (completedDate == null) {
                    Analytics.getInstance(context).logEvent("nullDatePrayerSaveError", null);
                } else if (!ViewUtil.isValid(p)) {
                    Analytics.getInstance(context).logEvent("invalidPrayerSaveError", null);
                } else {
                    SharedPreferences preferences = context.getSharedPreferences("prayer_log", Context.MODE_PRIVATE);
                    Set<String> storedSet = preferences.getStringSet(completedDate, new HashSet<>());
                    Set<String> loggedSet;
                    if (storedSet == null) {
                        loggedSet = new HashSet<>();
                    } else {
                        loggedSet = storedSet;
                    }
                    // The set returned by getStringSet must not be modified, so its entries are
                    // copied into a new list and then into a new HashSet before writing.
                    ArrayList<String> entries = new ArrayList<>();
                    entries.addAll(loggedSet);
                    // Example: ordinal 2 with stored {"0"} becomes {"0","2"}; adding "2" again
                    // leaves {"0","2"} because the HashSet drops the duplicate.
                    entries.add(String.valueOf(p.ordinal()));
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putStringSet(completedDate, new HashSet<>(entries));
                    // commit writes synchronously, so the log is stored before onReceive returns
                    // and the receiver's process may be ended.
                    editor.commit();
                }
            }
            // The notification is cancelled whether or not the prayer was saved.
            if (notificationId != 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }
        }
    }
}
