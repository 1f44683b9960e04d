package com.quarotro.islampro.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import unnamed.AlarmReceiverBase;
import unnamed.Analytics;
import unnamed.Tasks;

public class RingingAlarm extends AlarmReceiverBase
{


    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try {
            Object m = context.getSystemService("audio");
            AudioManager audioManager = (AudioManager)m;
            ((AudioManager) audioManager).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            Analytics.getInstance(context).logEvent("ringingAlarmSelected");
        } catch (Throwable throwable) {
            Tasks.reportError(context, "ringingAlarmException", throwable);
        }
    }

}
