/*
 * Thin static wrappers: one builds a ViewModelProvider from an owner and a factory, and the other
 * passes prayer-notification scheduling straight to PrayerAlarmHelper.updateAlarms with the same
 * day offset and force flag.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/** Small app helpers. */
public final class AppUtils {
    private AppUtils() {
    }

    public static ViewModelProvider createViewModelProvider(ViewModelStoreOwner owner, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(owner, factory);
    }

    /** Schedules the prayer notifications (through PrayerAlarmHelper). */
    public static void schedulePrayerNotifications(android.content.Context context, int dayOffset, boolean force) {
        PrayerAlarmHelper.updateAlarms(context, dayOffset, force);
    }
}
