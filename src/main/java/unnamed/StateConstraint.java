/*
 * One constraint type covering five job conditions picked by kind: matchesState tells whether a
 * job's constraints ask for the condition, and matchesInverse tells whether the tracked value
 * leaves it unmet.
 */
package unnamed;

import android.os.Build;

public final class StateConstraint extends TrackedConstraint {

    public final int kind;

    public StateConstraint(StateTracker tracker, int kind) {
        super(tracker);
        this.kind = kind;
    }

    @Override
    public final boolean matchesState(JobSpec state) {
        // Kinds 0 and 1 and any other kind map to charging, battery-not-low and storage-not-low
        // flags; kinds 2 and 3 compare the required network type.
        switch (kind) {
            case 0:
                return state.constraints.requiresCharging;

            case 1:
                return state.constraints.requiresBatteryNotLow;

            case 2:
                return state.constraints.requiredNetworkType == 2;

            case 3:
                // Network type 6 also counts for kind 3, but only from API 30.
                return state.constraints.requiredNetworkType == 3
                        || (Build.VERSION.SDK_INT >= 30 && state.constraints.requiredNetworkType == 6);

            default:
                return state.constraints.requiresStorageNotLow;
        }
    }

    @Override
    public final boolean matchesInverse(Object value) {
        if (kind == 2) {
            NetworkState info = (NetworkState) value;
            // From API 26 the network must be both connected and validated; before that, being
            // connected is enough.
            if (Build.VERSION.SDK_INT >= 26) {
                return !(info.connected && info.validated);
            }
            return !info.connected;
        }
        if (kind == 3) {
            NetworkState info = (NetworkState) value;
            // Kind 3 is unmet when the network is disconnected or metered.
            return !info.connected || info.metered;
        }
        // all other kinds: the negated flag
        return !(Boolean) value;
    }
}
