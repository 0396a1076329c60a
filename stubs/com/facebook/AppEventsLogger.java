// Stand-in for AppEventsLogger (Facebook SDK), which can't be had here: an app activation is
// reported nowhere, since nothing here reads it.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
    }
}
