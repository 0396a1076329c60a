/*
 * Background task that registers the device with Google Cloud Messaging for the owning
 * InitialActivity. It writes the new registration ID into the activity's regid field and into
 * preferences, along with the app version. doInBackground delegates to registerDevice, which
 * returns a status message. An IOException from register is thrown before any preference is
 * written, so on failure the message holds the error text and the stored values stay as they were.
 */
package com.drabevan.brejaapp.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.drabevan.brejaapp.request.RemoveBothPushTokensTask;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {
    final InitialActivity activity;

    GcmRegisterTask(InitialActivity activity) {
        this.activity = activity;
    }

    protected String registerDevice(Void... none) {
        String msg = "";

        try {
            // Creates the GCM client lazily and stores it on the activity, so later registrations
            // reuse it.
            if(activity.gcm == null) {
                activity.gcm = GoogleCloudMessaging.getInstance(activity);
            }

            activity.regid = activity.gcm.register(activity.SENDER_ID);
            msg = "Device registered, registration ID=" + activity.regid;
            
            Log.i("BREJAAPP", "Device registered");

            PreferenceHelper preferences = new PreferenceHelper(activity);

            // The previous token is read before it is overwritten so the server can be told to
            // swap the old token for the new one.
            String oldPushAccessToken = preferences.getString("pushAccessToken");

            preferences.putString(
                    "pushAccessToken",
                    activity.regid
            );

            preferences.putInt(
                    "appVersion",
                    activity.getAppVersion(activity)
            );

            // A previous token of a logged-in user is replaced on the server
            if(!oldPushAccessToken.isEmpty() && !preferences.getString("name").isEmpty() && !preferences.getString("accessToken").isEmpty()) {
                RemoveBothPushTokensTask task = new RemoveBothPushTokensTask(
                        activity,
                        oldPushAccessToken,
                        activity.regid
                );

                task.execute();
            }
        }
        catch(IOException e) {
            msg = "Error :" + e.getMessage();
        }

        return msg;
    }

    @Override
    protected String doInBackground(Void... params) {
        return registerDevice(params);
    }
}
