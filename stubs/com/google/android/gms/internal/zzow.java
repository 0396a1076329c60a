// Stand-in for the panorama client (Google Play services), which can't be had here: it keeps what
// panorama/a_2 builds it from.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

public class zzow implements Api.Client {
    final Context context;
    final Looper looper;
    final ConnectionCallbacks connectionCallbacks;
    final OnConnectionFailedListener connectionFailedListener;

    public zzow(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }
}
