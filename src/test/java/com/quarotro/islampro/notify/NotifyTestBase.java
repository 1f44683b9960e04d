/*
 * Shared setup for the notification tests. Each test gets the application, a synchronous test
 * WorkManager, and helpers to fake local time, write boolean preferences and inspect enqueued
 * work. clockAt moves the JVM default time zone, not the clock, so restoreZone must put the zone
 * saved in setUp back after every test. Otherwise later tests would run in a shifted zone.
 */
package com.quarotro.islampro.notify;

import android.app.Application;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.quarotro.islampro.model.LocationInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.SavedLocation;

/** A test WorkManager, and a wall clock set through the default time zone with a saved place of that local time. */
public abstract class NotifyTestBase {
    /**
     * Milliseconds in one minute, the unit used for offsets and for delay tolerances.
     */
    static final long MINUTE = 60_000L;
    Application app;
    private TimeZone zone;

    @Before
    public void setUpWorkManager() {
        app = RuntimeEnvironment.getApplication();
        // Saved before any test calls clockAt, so restoreZone can undo the change.
        zone = TimeZone.getDefault();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Sets the local clock to hour:minute (the seconds run on) and saves a place at 21.4 N whose mean solar time
     * that is, so prayer times fall at their usual local hours.
     */
    void clockAt(int hour, int minute) {
        // Epoch milliseconds are UTC, so this is the current UTC minute of the day, from 0 to
        // 1439.
        long utcMinute = System.currentTimeMillis() / MINUTE % 1440;
        // Minutes to add to UTC to reach the target, normalized into 0..1439. Adding 1440 and
        // taking the remainder again handles negative differences. For 11:00 (660) at UTC 14:30
        // (870): -210 % 1440 = -210, then +1440 gives 1230.
        long offset = ((hour * 60 + minute - utcMinute) % 1440 + 1440) % 1440;
        // Shifts the offset into -719..720. In the example, 1230 becomes -210, a UTC-3:30 zone.
        if (offset > 720) {
            offset -= 1440;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * MINUTE), "test"));
        // The earth turns one degree every four minutes, so offset / 4 is the longitude whose mean
        // solar time matches the zone. For example, -210 minutes gives -52.5°.
        SavedLocation.saveLocation(app, new LocationInfo(21.4f, offset / 4f, "Country", "City"));
    }

    void setPreference(int keyRes, boolean value) {
        // commit() writes synchronously, so code the test calls right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(keyRes), value).commit();
    }

    /**
     * get() blocks on WorkManager's future. Any state that is not finished (enqueued, running or
     * blocked) counts as pending.
     */
    List<WorkInfo> pending(String tag) throws Exception {
        List<WorkInfo> result = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag(tag).get()) {
            if (!info.getState().isFinished()) {
                result.add(info);
            }
        }
        return result;
    }

    long initialDelay(WorkInfo info) {
        // WorkInfo does not expose the initial delay, so it is read from the WorkSpec stored in
        // WorkManager's database.
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).initialDelay;
    }

    /** Milliseconds from now until the date, to within the minute. */
    static long until(Date date) {
        // Negative when the date has already passed.
        return date.getTime() - System.currentTimeMillis();
    }
}
