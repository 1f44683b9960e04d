package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.quarotro.islampro.service.PrayerCountdownService;

/** Clean-up of the countdown service. */
public final class ServiceHelper {
    private ServiceHelper() {
    }

    /** Stops the countdown timer and removes the countdown notification (only that one). */
    public static void stopCountdown(Context context) {
        if (PrayerCountdownService.countdownTimer != null) {
            PrayerCountdownService.countdownTimer.cancel();
            PrayerCountdownService.countdownTimer = null;
        }
        NotificationManagerCompat.from(context).cancel(11000);
    }
}
