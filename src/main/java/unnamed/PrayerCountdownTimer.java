/*
 * Drives the countdown notification from CountDownTimer ticks. Each tick rewrites the
 * notification's text with the time left, and when the count ends the timer sends
 * PrayerCountdownService a new start command.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.core.app.NotificationCompat;

import com.quarotro.islampro.service.PrayerCountdownService;

import java.text.NumberFormat;

/** Counts down to the next prayer in the countdown notification, then starts the count to the one after. */
public class PrayerCountdownTimer extends CountDownTimer {
    private final NextPrayer nextPrayer;
    private final PrayerCountdownService service;
    private final NotificationCompat.Builder builder;
    private final String title;
    private final NotificationManager notificationManager;

    public PrayerCountdownTimer(long millisInFuture, NextPrayer nextPrayer, PrayerCountdownService service,
                                NotificationCompat.Builder builder, String title,
                                NotificationManager notificationManager, long interval) {
        super(millisInFuture, interval);
        this.nextPrayer = nextPrayer;
        this.service = service;
        this.builder = builder;
        this.title = title;
        this.notificationManager = notificationManager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds are split into hours, minutes and seconds, each at least two digits wide:
        // 3,723,500 ms gives 3723 s, shown as 01:02:03. Hours have no cap, so 100 hours or more
        // shows three digits; grouping is off, so no separator appears.
        long seconds = millisUntilFinished / 1000;
        NumberFormat digits = NumberFormat.getIntegerInstance();
        digits.setMinimumIntegerDigits(2);
        digits.setGroupingUsed(false);
        String left = digits.format(seconds / 3600) + ":" + digits.format(seconds / 60 % 60) + ":" + digits.format(seconds % 60);
        builder.setContentTitle(title);
        builder.setContentText(left);
        // The fixed id 11000 makes each tick replace the same notification rather than add a new
        // one.
        notificationManager.notify(11000, builder.build());
    }

    @Override
    public void onFinish() {
        // The prayer's time has come: count down to the following one.
        service.startService(new Intent(service, PrayerCountdownService.class));
    }
}
