package unnamed;

import android.content.Context;

/**
 * Runs after Checks.requestPermissionGroup has dealt with the work of a group of tags:
 * kind 0 the azkar reminders, kind 1 the prayer notifications.
 */
public final class PermissionCallback implements Runnable {
    private final Context context;
    private final int kind;

    public PermissionCallback(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // TODO(issue 7): reschedule the azkar reminders (kind 0) / the prayer notifications (kind 1)
    }
}
