// Stand-in for GoogleAnalytics (Google Play services), which can't be had here: it makes trackers
// that keep their hits in memory instead of sending them.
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

    /** A tracker configured by the given xml resource; the resource id is kept. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
