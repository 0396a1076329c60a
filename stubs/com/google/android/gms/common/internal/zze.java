// Stand-in for the common client settings (Google Play services), which can't be had here: the
// account name and the scopes that plus/a_2 reads.
package com.google.android.gms.common.internal;

import java.util.Set;

public class zze {
    private final String accountName;
    private final Set<String> scopes;

    public zze(String accountName, Set<String> scopes) {
        this.accountName = accountName;
        this.scopes = scopes;
    }

    /** The account name. */
    public String zzns() {
        return accountName;
    }

    /** The scopes asked for. */
    public Set<String> zznw() {
        return scopes;
    }
}
