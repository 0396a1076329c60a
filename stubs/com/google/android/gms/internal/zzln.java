// Stand-in for zzln, an internal helper (Google Play services), which can't be had here: turns a scope
// collection into the array that plus/a_2 hands to PlusSession.
package com.google.android.gms.internal;

import java.util.Collection;

public final class zzln {
    private zzln() {
    }

    public static String[] zzc(Collection<String> scopes) {
        return scopes.toArray(new String[0]);
    }
}
