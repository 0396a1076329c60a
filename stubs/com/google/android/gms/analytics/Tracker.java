// Stand-in for Tracker (Google Play services), which can't be had here: the hits it is given would
// go to the analytics servers, so it drops them.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
