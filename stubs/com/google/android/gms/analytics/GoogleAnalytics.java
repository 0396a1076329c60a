// Stand-in for GoogleAnalytics (Google Play services), which can't be had here: it makes trackers
// that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker; the xml resource that would configure it holds nothing the stand-in uses. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
