/*
 * Creates the client for a Play services API under the Api.zza builder contract. The untyped zza
 * entry casts its options to NoOptions and hands off to a(), which builds a zzow from the context,
 * looper and both connection listeners.
 */
package com.google.android.gms.panorama;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api.ApiOptions.NoOptions;
import com.google.android.gms.common.api.Api.Client;
import com.google.android.gms.common.api.Api.zza;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.internal.zze;
import com.google.android.gms.internal.zzow;

final class a_2 implements zza {
    a_2() {
    }

    @Override
    public int getPriority() {
        // Reports the largest possible int as the priority.
        return Integer.MAX_VALUE;
    }

    public zzow a(Context c, Looper l, zze commonSettings, NoOptions apiOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // commonSettings and apiOptions are accepted but not passed on; only the context, looper
        // and the two listeners reach zzow.
        return new zzow(c, l, connectionCallbacks, connectionFailedListener);
    }

    // Untyped entry point: casts the options and delegates to a().
    @Override
    public Client zza(Context context, Looper looper, zze commonSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // An options object of another type throws ClassCastException here, while null passes
        // through the cast.
        return a(context, looper, commonSettings, (NoOptions) options, connectionCallbacks, connectionFailedListener);
    }
}
