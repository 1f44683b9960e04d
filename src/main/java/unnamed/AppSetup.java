/*
 * Registers the channel named by the default_channel_name string with the system, so notifications
 * posted on it can be shown; call setup before posting.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.quarotro.islampro.R;

/** Process set-up for entry points that post notifications: the "default" channel they post on. */
public final class AppSetup {
    private AppSetup() {
    }

    public static void setup(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(CompatUtils.createDefaultChannel(context.getString(R.string.default_channel_name)));
    }
}
