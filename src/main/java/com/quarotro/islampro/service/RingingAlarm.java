/*
 * On its broadcast, switches the device ringer back to normal mode and logs an analytics event;
 * any throwable, including from the audio service, is reported through SavedLocation.reportError
 * instead of crashing the receiver.
 */
package com.quarotro.islampro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import unnamed.Analytics;
import unnamed.SavedLocation;

public class RingingAlarm extends BroadcastReceiver
{


    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            Analytics.getInstance(context).logEvent("ringingAlarmSelected");
        } catch (Throwable throwable) {
            SavedLocation.reportError(context, "ringingAlarmException", throwable);
        }
    }

}
