package unnamed;

import java.util.Objects;

/** Static helpers the screens, widgets and services share. */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void checkNotNull(String message, Object value) {
        Objects.requireNonNull(value, message);
    }

    // --- month names and month cells (calendar) ---

    // --- weather icons ---

    // --- notification scheduling ---

    public static void requestPermissionGroup(android.content.Context context, String[] tags, int kind,
            PermissionCallback callback) {
        // TODO(issue 7): cancel the old work under these tags, then run the callback
    }

}
