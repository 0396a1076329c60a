// Stand-in for the shrunk name of NotificationCompat.BigTextStyle (Android Support Library), which
// can't be had under that name here: the real BigTextStyle, with the shrunk setter
// GcmIntentService calls.
package android.support.v4.app;

public class bf extends NotificationCompat.BigTextStyle {
    /** bigText */
    public bf a(CharSequence text) {
        bigText(text);
        return this;
    }
}
