/*
 * Base activity giving subclasses shared helpers: reading saved preferences through a new
 * PreferenceHelper on each call, building the name and accessToken pairs that identify the
 * logged-in user in requests, sending a screen view to the application's analytics tracker, and
 * hiding the soft keyboard.
 */
package com.drabevan.brejaapp.activity;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drabevan.brejaapp.application.BrejaAppApplication;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseActivity extends Activity {
    public List<NameValuePair> buildUserParams() {
        PreferenceHelper preferences = new PreferenceHelper(this);

        List<NameValuePair> userParams = new ArrayList<NameValuePair>();

        userParams.add(new BasicNameValuePair("name", preferences.getString("name")));
        userParams.add(new BasicNameValuePair("accessToken", preferences.getString("accessToken")));

        return userParams;
    }

    protected void trackScreen(String screenName) {
        // Requires the application class to be BrejaAppApplication; with any other class the cast
        // throws ClassCastException.
        Tracker tracker = ((BrejaAppApplication)getApplication()).getTracker();
        // The screen name stays set on the tracker, so the app-view hit built next, and later
        // hits, report under it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public String getPreference(String key) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        return preferenceHelper.getString(key);
    }

    public boolean getPreferenceBoolean(String key) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        return preferenceHelper.getBoolean(key);
    }

    public int getPreferenceInt(String key) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        return preferenceHelper.getInt(key);
    }
    protected void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
