// Stand-in for AppEventsLogger (Facebook SDK), which can't be had here: it records each app
// activation in memory instead of reporting it over the network.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> activations = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    /** Records that the app was activated under the given Facebook application id. */
    public static void activateApp(Context context, String applicationId) {
        activations.add(applicationId);
    }

    /** The application ids of the activations so far, oldest first. */
    public static List<String> getActivations() {
        synchronized (activations) {
            return new ArrayList<String>(activations);
        }
    }
}
