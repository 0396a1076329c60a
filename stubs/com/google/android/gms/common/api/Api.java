// Stand-in for Api (Google Play services), which can't be had here: only the nested types that the
// client builders in panorama/a_2 and plus/a_2 name.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.internal.zze;

public final class Api {
    private Api() {
    }

    /** A connected service client. */
    public interface Client {
    }

    public interface ApiOptions {
        /** The options of an API that takes none. */
        final class NoOptions implements ApiOptions {
        }
    }

    /** Builds an API's client. */
    public interface zza {
        int getPriority();

        Client zza(Context context, Looper looper, zze commonSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener);
    }
}
