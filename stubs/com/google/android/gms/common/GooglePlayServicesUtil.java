// Stand-in for GooglePlayServicesUtil (Google Play services), which can't be had here: the stand-in
// services count as installed and up to date, so the check reports SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    // Missing, outdated or disabled services are the statuses a user can mend.
    public static boolean isUserRecoverableError(int status) {
        return status == ConnectionResult.SERVICE_MISSING
                || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || status == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * requestCode goes unused, and the OK button only dismisses the dialog. In the real library,
     * the dialog's button starts the install, update or enable flow for the given status.
     */
    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        String message;
        switch (status) {
            case ConnectionResult.SERVICE_MISSING: message = "Google Play services are missing."; break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: message = "Google Play services must be updated."; break;
            case ConnectionResult.SERVICE_DISABLED: message = "Google Play services are disabled."; break;
            default: message = "Google Play services are not available (status " + status + ").";
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
