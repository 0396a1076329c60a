package com.drabevan.brejaapp.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.request.RegisterPushTokenTask;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import org.apache.http.message.BasicNameValuePair;

/**
 * Entry screen. It checks Play Services, registers for GCM or sends the stored token, and forwards
 * a logged-in user to HomeActivity.
 */
public class InitialActivity extends BaseActivity {

    // Components
    private Button signupButton;
    private Button loginButton;
    private Button forgotPasswordButton;

    /**
     * Sender ID used for the GCM registration.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "BREJAAPP";

    GoogleCloudMessaging gcm;

    String regid;

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any status other than SUCCESS returns false. A recoverable one shows the Play Services
        // error dialog; otherwise the activity finishes.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
                GooglePlayServicesUtil.getErrorDialog(status, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        PreferenceHelper ph = new PreferenceHelper(context);
        String registrationId = ph.getString("pushAccessToken");
        // An empty result from either check makes onCreate register again.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = ph.getInt("appVersion");
        // A stored version of 3 against a current version of 4 returns an empty string, which
        // forces a new registration.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     */
    private void registerInBackground() {

        GcmRegisterTask task = new GcmRegisterTask(this);

        task.execute(null, null, null);
    }

    /**
     * Sends the stored push token to the server when a user is logged in.
     */
    private void sendRegistrationToServer() {
        try {
            PreferenceHelper ph = new PreferenceHelper(this);

            String userName = ph.getString("name");
            String accessToken = ph.getString("accessToken");

            // Sends only when both a name and an access token are stored, so a logged-out user
            // sends nothing.
            if (!userName.isEmpty() && !accessToken.isEmpty()) {
                RegisterPushTokenTask task = new RegisterPushTokenTask(this,
                        new PushTokenCallback(this));

                task.execute(new BasicNameValuePair("pushAccessToken",
                        getPreference("pushAccessToken")));
            }
        } catch (Exception e) {
            // Any failure is only printed, and startup continues.
            e.printStackTrace();
        }
    }

    // Called when some button is clicked
    public void handleClickButton(View v) {
        // Buttons are compared by identity with the fields set in onCreate.
        if (v == this.signupButton) {
            // Starts signup activity
            ActivityUtils.startActivityOptionalFinish(this, SignUpActivity.class, false);
        } else if (v == this.loginButton) {
            // Starts login activity
            ActivityUtils.startActivityOptionalFinish(this, LoginActivity.class, false);
        } else if (v == this.forgotPasswordButton) {
            // Starts forgot password activity
            ActivityUtils.startActivityOptionalFinish(this, ForgotPasswordActivity.class, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.initial_activity);

        // Get components
        this.signupButton = (Button) this.findViewById(R.id.initial_activity_button_signup);
        this.loginButton = (Button) this.findViewById(R.id.initial_activity_button_login);
        this.forgotPasswordButton = (Button) this.findViewById(R.id.initial_activity_button_forgotpassword);

        // Analytics
        trackScreen("Initial Screen");

        // Checks if device supports google play services
        if (checkPlayServices()) {
            // Registration and the auto-login below both run only when Play Services are
            // available. Without them, a logged-in user stays on this screen.
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(this);

            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                Log.i(TAG, regid);
                sendRegistrationToServer();
            }


            PreferenceHelper ph = new PreferenceHelper(this);

            // Gets user credentials
            String userName = ph.getString("name");
            String accessToken = ph.getString("accessToken");

            // Checks if a user is currently logged in
            if (userName != null && !userName.isEmpty() && accessToken != null && !accessToken.isEmpty()) {

                int tapCount = ph.getInt("tapCount");
                boolean rememberLater = ph.getBoolean("rememberLater");

                // At each start with a logged-in user, a zero count or a rating that was given or
                // declined resets the state. rememberLater is turned on again and the count
                // restarts at 0, so HomeActivity prompts again after 50 sends.
                if ((tapCount == 0)  || (rememberLater == false)) {
                    ph.putInt("tapCount", 0);
                    ph.putBoolean("rememberLater", true);
                }
                // Starts home activity
                ActivityUtils.startActivityOptionalFinish(this, HomeActivity.class, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on every resume, so the error dialog reappears if the user comes back without
        // resolving it.
        checkPlayServices();
    }


}
