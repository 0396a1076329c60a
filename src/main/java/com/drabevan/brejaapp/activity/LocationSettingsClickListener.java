/*
 * Dialog click listener that opens the system location source settings screen from the held
 * HomeActivity, whichever dialog button it is attached to, since which is ignored.
 */
package com.drabevan.brejaapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    LocationSettingsClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
