/*
 * Gives the home tests two helpers: a WorkManager that runs its work on the calling thread, set up
 * before any activity starts, and a polling wait that drains the main looper between checks so
 * that results posted back from other threads get delivered.
 */
package com.quarotro.islampro.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Waits for work the screens hand to background threads (database copy, geocoding). */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** WorkManager as the tests run it (MainActivity checks the scheduled work at start). */
    static void initWorkManager() {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Drains the main looper first on every round, so a condition that is already true returns at
     * once; otherwise it retries every 20 ms and fails after about 10 seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
