/*
 * Splash screen that shows its layout, logs an app activation through the Facebook SDK's event
 * logger, and after 1500 ms runs NavigateToInitialRunnable on the main thread.
 */
package com.drabevan.brejaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.AppEventsLogger;
import com.drabevan.brejaapp.R;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));

        Handler handler = new Handler();

        handler.postDelayed(
                new NavigateToInitialRunnable(this),
                1500
        );
    }
}
