/*
 * Dialog click listener that sets HomeActivity's rememberLater flag to true and stores the same
 * value under the "rememberLater" preference key, so the field and the saved value agree.
 */
package com.drabevan.brejaapp.activity;

import android.content.DialogInterface;

import com.drabevan.brejaapp.util.PreferenceHelper;

class RememberLaterYesListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    RememberLaterYesListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.rememberLater = true;

        new PreferenceHelper(activity).putBoolean(
        		"rememberLater",
        		activity.rememberLater
        );
    }
}
