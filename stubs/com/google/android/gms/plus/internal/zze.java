// Stand-in for the Plus client (Google Play services), which can't be had here: it keeps what
// plus/a_2 builds it from.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

public class zze implements Api.Client {
    final Context context;
    final Looper looper;
    final com.google.android.gms.common.internal.zze commonSettings;
    final PlusSession session;
    final ConnectionCallbacks connectionCallbacks;
    final OnConnectionFailedListener connectionFailedListener;

    public zze(Context context, Looper looper, com.google.android.gms.common.internal.zze commonSettings, PlusSession session, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // Only keeps its arguments; no connection starts and no callback is made, unlike the real
        // Plus client.
        this.context = context;
        this.looper = looper;
        this.commonSettings = commonSettings;
        this.session = session;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }
}
