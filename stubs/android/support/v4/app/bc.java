// Stand-in for the shrunk name of NotificationCompat.Action (Android Support Library), which can't
// be had under that name here: the real NotificationCompat.Action under the name GcmIntentService
// uses.
package android.support.v4.app;

import android.app.PendingIntent;

public class bc extends NotificationCompat.Action {
    public bc(int icon, CharSequence title, PendingIntent intent) {
        super(icon, title, intent);
    }
}
