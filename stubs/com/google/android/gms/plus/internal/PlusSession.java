// Stand-in for PlusSession (Google Play services), which can't be had here: it keeps the session
// data that plus/a_2 builds it from.
package com.google.android.gms.plus.internal;

public class PlusSession {
    final String accountName;
    final String[] scopes;
    final String[] requestedScopes;
    final String[] extraScopes;
    final String packageName;
    final String callingPackageName;
    final String applicationName;
    final PlusCommonExtras extras;

    public PlusSession(String accountName, String[] scopes, String[] requestedScopes, String[] extraScopes, String packageName, String callingPackageName, String applicationName, PlusCommonExtras extras) {
        this.accountName = accountName;
        this.scopes = scopes;
        this.requestedScopes = requestedScopes;
        this.extraScopes = extraScopes;
        this.packageName = packageName;
        this.callingPackageName = callingPackageName;
        this.applicationName = applicationName;
        this.extras = extras;
    }
}
