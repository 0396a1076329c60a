/*
 * Application subclass that builds one Google Analytics tracker from the global_tracker XML
 * configuration on first request, then keeps it in a map keyed by TrackerId.
 */
package com.drabevan.brejaapp.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.drabevan.brejaapp.R;

import java.util.HashMap;

public class BrejaAppApplication extends Application
{
    private HashMap<TrackerId, Tracker> trackers;

    public BrejaAppApplication()
    {
        trackers = new HashMap<TrackerId, Tracker>();
    }

    /**
     * Synchronized so two first calls cannot both create and store a tracker. Every later call
     * returns the same cached instance.
     */
    public synchronized Tracker getTracker()
    {
        if(!trackers.containsKey(TrackerId.GLOBAL_TRACKER))
        {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            trackers.put(TrackerId.GLOBAL_TRACKER, tracker);
        }
        return trackers.get(TrackerId.GLOBAL_TRACKER);
    }
}
