// Stand-in for GoogleApiClient (Google Play services), which can't be had here: only the two
// listener types that the client builders in panorama/a_2 and plus/a_2 pass on.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
