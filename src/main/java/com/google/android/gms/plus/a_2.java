/*
 * Creates a client under the Api.zza builder contract. zza casts the untyped options to
 * PlusOptions and hands off to a(). a() fills in default options when none are given, then wraps
 * values from commonSettings, the option strings and the app's package name in a PlusSession for
 * the zze client.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api.Client;
import com.google.android.gms.common.api.Api.zza;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.internal.zzln;
import com.google.android.gms.plus.Plus.PlusOptions;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.PlusSession;
import com.google.android.gms.plus.internal.zze;

final class a_2 implements zza {
    a_2() {
    }

    @Override
    public int getPriority() {
        // Reports a fixed priority of 2.
        return 2;
    }

    public zze a(Context c, Looper l, com.google.android.gms.common.internal.zze commonSettings, PlusOptions plusOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // A null options object, which the cast in zza lets through, is replaced with a default
        // PlusOptions so that zzaHc can be read below.
        if (plusOptions == null) {
            plusOptions = new PlusOptions();
        }
        // The zzaHc collection is copied into a String array, the next array argument is empty,
        // and the package name is passed for two arguments in a row.
        return new zze(c, l, commonSettings, new PlusSession(commonSettings.zzns(), zzln.zzc(commonSettings.zznw()), plusOptions.zzaHc.toArray(new String[0]), new String[0], c.getPackageName(), c.getPackageName(), null, new PlusCommonExtras()), connectionCallbacks, connectionFailedListener);
    }

    // Untyped entry point: casts the options and delegates to a().
    @Override
    public Client zza(Context context, Looper looper, com.google.android.gms.common.internal.zze commonSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        return a(context, looper, commonSettings, (PlusOptions) options, connectionCallbacks, connectionFailedListener);
    }
}
