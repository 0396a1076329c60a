// Stand-in for Tracker (Google Play services), which can't be had here: each hit sent is kept in
// memory, with the screen name set at the time, instead of going to the analytics servers.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** The key under which a kept hit carries the screen name. */
    public static final String SCREEN_NAME = "screenName";

    private final int configResId;
    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** The xml resource this tracker was made from. */
    public int getConfigResId() {
        return configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        if (screenName != null && !kept.containsKey(SCREEN_NAME)) {
            kept.put(SCREEN_NAME, screenName);
        }
        sentHits.add(Collections.unmodifiableMap(kept));
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<Map<String, String>>(sentHits);
        }
    }
}
