/*
 * Logs a failed location client connection as a warning and makes no attempt to retry or resolve
 * it.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** CompassActivity's location client failing to connect, which is logged. */
public final class LocationClientFailureListener implements GoogleApiClient.OnConnectionFailedListener {
    private final int kind;
    private final Object target;

    public LocationClientFailureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // String concatenation prints a null target as "null" and includes the ConnectionResult's
        // text.
        Log.w("LocationClientFailureListener", target + ": location client failed to connect: " + result);
    }
}
