/*
 * Dialog click listener that sets HomeActivity's rememberLater flag to false and stores the same
 * value under the "rememberLater" preference key, so the field and the saved value agree.
 */
package com.drabevan.brejaapp.activity;

import android.content.DialogInterface;

import com.drabevan.brejaapp.util.PreferenceHelper;

class RememberLaterNoListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    RememberLaterNoListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.rememberLater = false;

        new PreferenceHelper(activity).putBoolean(
        		"rememberLater",
        		activity.rememberLater
        );
    }
}
