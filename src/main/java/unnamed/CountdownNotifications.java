package unnamed;

import android.content.Context;

/** Starts the countdown to the next prayer (issue: countdown notification). */
public final class CountdownNotifications {
    private CountdownNotifications() {
    }

    public static void start(Context context) {
        // TODO(issue 8): enqueue CountDownStarterWorker as unique work "PCDT"
    }
}
