package unnamed;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Kind 0: CompassActivity's location client failing to connect, which is logged. */
public final class MapStateListener implements GoogleApiClient.OnConnectionFailedListener {
    private final int kind;
    private final Object target;

    public MapStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.w("MapStateListener", target + ": location client failed to connect: " + result);
    }
}
