// Stand-in for the shrunk name of NotificationCompat.Builder (Android Support Library), which
// can't be had under that name here: the real Builder, with the shrunk setters GcmIntentService
// calls, each handing on to the real one.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class bg extends NotificationCompat.Builder {
    public bg(Context context) {
        super(context);
    }

    /** setSmallIcon */
    public bg a(int icon) {
        setSmallIcon(icon);
        return this;
    }

    /** setContentTitle */
    public bg a(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setStyle */
    public bg a(bf style) {
        setStyle(style);
        return this;
    }

    /** setContentText */
    public bg b(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setTicker */
    public bg c(CharSequence ticker) {
        setTicker(ticker);
        return this;
    }

    /** setVibrate */
    public bg a(long[] pattern) {
        setVibrate(pattern);
        return this;
    }

    /** setSound */
    public bg a(Uri sound) {
        setSound(sound);
        return this;
    }

    /** setAutoCancel */
    public bg b(boolean autoCancel) {
        setAutoCancel(autoCancel);
        return this;
    }

    /** setContentIntent */
    public bg a(PendingIntent intent) {
        setContentIntent(intent);
        return this;
    }

    /** addAction */
    public bg a(bc action) {
        addAction(action);
        return this;
    }

    /** build */
    public Notification a() {
        return build();
    }
}
