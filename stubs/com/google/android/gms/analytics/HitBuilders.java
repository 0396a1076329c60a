// Stand-in for HitBuilders (Google Play services), which can't be had here: builds the hit that
// Tracker.send keeps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /** The key under which a hit carries its type. */
    public static final String HIT_TYPE = "hitType";

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            // The real library stores the hit type under the key "&t", not under this name.
            hit.put(HIT_TYPE, "appview");
            return hit;
        }
    }
}
