/*
 * Tests the countdown path. CountdownNotifications.start launches PrayerCountdownService, which
 * goes to the foreground with notification 11000. The service shows H:M:S until the next prayer
 * and refreshes it every second. With the countdown preference off, the same call cancels the
 * "PCDT" work and sends a STOP_SERVICE intent instead. Robolectric only records started services,
 * so the tests take the recorded Intent and replay it through a ServiceController. clockAt from
 * the base class puts local time at 11:00, which makes Zuhr the next prayer.
 */
package com.quarotro.islampro.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.quarotro.islampro.R;
import com.quarotro.islampro.service.PrayerCountdownService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;

import unnamed.CountdownNotifications;
import unnamed.Prayer;
import unnamed.PrayerTimesHelper;

/** The countdown worker and service. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest extends NotifyTestBase {

    /**
     * Starts the service the way the worker does, checks that the recorded Intent targets
     * PrayerCountdownService, then creates the service and delivers it as startId 1.
     */
    ServiceController<PrayerCountdownService> startFromWorker() {
        CountdownNotifications.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PrayerCountdownService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(PrayerCountdownService.class, started).create().startCommand(0, 1);
    }

    static long secondsLeft(Notification notification) {
        // Parses EXTRA_TEXT as hours:minutes:seconds. For example, "01:02:03" gives 3600 + 120 + 3
        // = 3723. Text without three numeric parts throws.
        String[] parts = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    @Test
    public void theWorkerStartsTheServiceInTheForegroundCountingDownToTheNextPrayer() throws Exception {
        clockAt(11, 0);
        setPreference(R.string.countdown_notification_preference, true);
        ServiceController<PrayerCountdownService> service = startFromWorker();
        assertEquals(11000, shadowOf(service.get()).getLastForegroundNotificationId());

        // One second of looper time lets the first tick post its update to notification 11000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification first = shadowOf(manager).getNotification(11000);
        assertEquals(PrayerTimesHelper.getPrayerName(app, Prayer.ZUHR) + " prayer",
                first.extras.getString(Notification.EXTRA_TITLE));
        long zuhr = PrayerTimesHelper.getNextPrayer(app, 0).time.getTime();
        // The shown count must match the real time left until Zuhr within 5 seconds.
        assertEquals((zuhr - System.currentTimeMillis()) / 1000.0, secondsLeft(first), 5);

        // The Notification object first still holds the earlier text. After 5 more seconds the
        // fresh one should show about 5 seconds less, and 4 to 6 allows for where the ticks fall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long ticked = secondsLeft(first) - secondsLeft(shadowOf(manager).getNotification(11000));
        assertTrue("ticked " + ticked, ticked >= 4 && ticked <= 6);
        // at zero: the count to the following prayer starts
        PrayerCountdownService.countdownTimer.onFinish();
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(PrayerCountdownService.class.getName(), next.getComponent().getClassName());
        // The restart carries no "action" extra, unlike the stop request.
        assertNull(next.getStringExtra("action"));
    }

    @Test
    public void thePreferenceOffAndStopServiceStopIt() throws Exception {
        clockAt(11, 0);
        setPreference(R.string.countdown_notification_preference, true);
        ServiceController<PrayerCountdownService> service = startFromWorker();
        // With the preference now off, the next start call cancels the pending "PCDT" work and
        // sends a stop request instead of a new start.
        setPreference(R.string.countdown_notification_preference, false);
        CountdownNotifications.start(app);
        assertEquals(0, pending("PCDT").size());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("STOP_SERVICE", stop.getStringExtra("action"));
        // Delivers the stop intent to the running service as its second start command.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // After destroy, the static timer must be cleared and notification 11000 removed.
        service.destroy();
        assertNull(PrayerCountdownService.countdownTimer);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11000));
    }

    /** Keeps the foreground notification that stopForeground(true) clears. */
    @Implements(Service.class)
    public static class RecordingShadowService extends ShadowService {
        /**
         * Static, so the test can still read the foreground notification after the service has
         * stopped.
         */
        static Notification foreground;

        @Implementation
        @Override
        protected void startForeground(int id, Notification notification) throws Exception {
            foreground = notification;
            // Calling super keeps the shadow's own bookkeeping, which isForegroundStopped and
            // isStoppedBySelf rely on.
            super.startForeground(id, notification);
        }
    }

    @Test
    @Config(shadows = RecordingShadowService.class)
    public void withoutALocationTheServiceShowsTheErrorAndStops() {
        // This test does not call clockAt, so no location is saved. The service is also built with
        // no Intent.
        ServiceController<PrayerCountdownService> service =
                Robolectric.buildService(PrayerCountdownService.class).create().startCommand(0, 1);
        assertEquals("Error", RecordingShadowService.foreground.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
