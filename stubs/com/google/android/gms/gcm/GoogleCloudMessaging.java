// Stand-in for GoogleCloudMessaging (Google Play services), which can't be had here: it stands in
// for GCM's registration service by handing out a new unique token on each registration. Pushes
// arrive as the broadcast com.google.android.c2dm.intent.RECEIVE, as GCM sends them.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_GCM = "gcm";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** Registers the app for the given senders and returns a new registration token. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_PARAMETERS: no sender id");
        }
        for (String senderId : senderIds) {
            if (senderId == null || senderId.isEmpty()) {
                throw new IOException("INVALID_PARAMETERS: empty sender id");
            }
        }
        // The token is made here with no network call, so the real service's failures, such as
        // SERVICE_NOT_AVAILABLE, never arise.
        return "gcm-" + UUID.randomUUID();
    }

    /** The type a push message names in its "message_type" extra; plain messages carry none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_GCM;
    }
}
