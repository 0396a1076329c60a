// Stand-in for Plus (Google Play services), which can't be had here: only the options that
// plus/a_2 reads.
package com.google.android.gms.plus;

import java.util.HashSet;
import java.util.Set;

public final class Plus {
    private Plus() {
    }

    public static final class PlusOptions {
        /** The scopes asked for. */
        final Set<String> zzaHc = new HashSet<String>();

        public PlusOptions() {
        }
    }
}
