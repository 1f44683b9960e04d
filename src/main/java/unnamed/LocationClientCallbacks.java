/*
 * Both callbacks are empty, so connecting or a suspended connection triggers nothing from this
 * class.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * CompassActivity's connection callbacks of its location client; the location request is posted
 * on its own a second after connecting, so nothing is done here.
 */
public final class LocationClientCallbacks implements GoogleApiClient.ConnectionCallbacks {
    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
