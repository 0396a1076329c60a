/*
 * Drives the app's push flow end to end against the test base's server, which records every push
 * by the token it was sent to. Users are signed up, befriended and made to call or invite over the
 * server's endpoints, while the app registers or is given a push token. deliver replays the latest
 * push for a token as the platform's receive broadcast, runs the intent service its receiver
 * starts and returns the one new notification. act runs the action service with a notification's
 * saved intent and checks that exactly that notification is cancelled. All tests share one
 * Robolectric application, so its default preferences carry the session and token between steps,
 * and a second phone is played by logging in as another user.
 */
package com.drabevan.brejaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.drabevan.brejaapp.activity.HomeActivity;
import com.drabevan.brejaapp.activity.InitialActivity;
import com.drabevan.brejaapp.activity.InvitationDetailActivity;
import com.drabevan.brejaapp.activity.LoginActivity;
import com.drabevan.brejaapp.service.notification.NotificationActionService;
import com.drabevan.brejaapp.service.push.GcmIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends AppTestBase {

    /**
     * The one application the test runs in; its default preferences hold accessToken,
     * pushAccessToken and appVersion, which the tests both seed and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launching the initial screen registers a push token in the background, so the test polls the
     * preference instead of reading it at once. Logging in afterwards must hand that token to the
     * server, or BOB's call would not be recorded for it.
     */
    @Test
    public void startRegistersAndLogInSendsTheTokenSoPushesReachIt() throws Exception {
        signUp("anna", "secret1");
        String bob = friendOf("ANNA", "bob");
        launch(InitialActivity.class);
        waitFor(() -> !pref("pushAccessToken").isEmpty());
        String token = pref("pushAccessToken");

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_activity_username_edittext, "anna");
        EditText password = login.findViewById(R.id.login_activity_password_edittext);
        password.setText("secret1");
        // IME_ACTION_GO submits the form from the password field the way the keyboard's go key
        // does, and the next started activity must be HomeActivity.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());

        call("BOB", bob, "ANNA");
        // The caller's name arrives in additionalInfo, so seeing BOB in the first push for this
        // token proves the call reached anna's registered token.
        assertEquals("BOB", server.pushesFor(token).get(0).get("additionalInfo"));
    }

    /**
     * An old token and appVersion 0 are seeded, so InitialActivity finds an outdated registration.
     * It must register again and store version 1, and the server must then route later calls to
     * the new token only.
     */
    @Test
    public void anUpdatedAppRegistersAgainAndMovesThePushesToTheNewToken() throws Exception {
        signUp("anna", "secret1");
        String bob = friendOf("ANNA", "bob");
        logInAs("anna", "secret1");
        String oldToken = register("ANNA", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("accessToken", ""), "gcm-old");
        // What an older build (version 0) left behind; this build is version 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pushAccessToken", oldToken).putInt("appVersion", 0).commit();

        launch(InitialActivity.class);
        // The stored token changes only once re-registration has finished, so this poll waits for
        // it.
        waitFor(() -> !pref("pushAccessToken").equals(oldToken));
        String newToken = pref("pushAccessToken");
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("appVersion", -1));
        // Calls until one reaches the new token (the server has moved it), then one more.
        waitFor(() -> call("BOB", bob, "ANNA") == 0 && !server.pushesFor(newToken).isEmpty());
        // Counts are taken after routing has switched, so the next call must add exactly one push
        // to the new token and none to the old.
        int old = server.pushesFor(oldToken).size(), moved = server.pushesFor(newToken).size();
        call("BOB", bob, "ANNA");
        assertEquals(old, server.pushesFor(oldToken).size());
        assertEquals(moved + 1, server.pushesFor(newToken).size());
    }

    /**
     * A friend's call becomes a notification with a fixed title, caller-prefixed text and a sound
     * taken from a raw resource by its id. Both actions carry BOB, so sending back and blocking
     * target the caller.
     */
    @Test
    public void aCallShowsTheMessageSoundAndSendBackAndBlockActions() throws Exception {
        String token = appUser("anna");
        String bob = friendOf("ANNA", "bob");
        call("BOB", bob, "ANNA");

        Notification notification = deliver(token);
        assertEquals("BrejaApp", shadowOf(notification).getContentTitle());
        assertEquals("BOB: Beer?!", shadowOf(notification).getContentText());
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound_en), notification.sound);
        assertAction(notification.actions[0], "Beer back", "notificationactionsmethodsend_key", "BOB");
        assertAction(notification.actions[1], "Block", "notificationactionsmethodblock_key", "BOB");
    }

    /**
     * anna confirms her number with the SMS code. bob then imports a contact written without
     * country code and with punctuation, which the server must still match to anna, and her push
     * offers Beer?! rather than Beer back.
     */
    @Test
    public void aFriendFoundByContactsShowsItsOwnActions() throws Exception {
        String token = appUser("anna");
        String anna = PreferenceManager.getDefaultSharedPreferences(app).getString("accessToken", "");
        post("users/setphonenumber", "name", "ANNA", "accessToken", anna, "phoneNumber", "+5511987654321");
        String sms = server.smsFor("+5511987654321").get(0);
        // Every non-digit is stripped from the SMS text, leaving only the code.
        post("users/confirmphonenumber", "name", "ANNA", "accessToken", anna, "code", sms.replaceAll("\\D", ""));
        String bob = signUp("bob", "secret2");
        post("friends/importcontacts", "name", "BOB", "accessToken", bob, "phoneNumbers", "11 98765-4321");

        Notification notification = deliver(token);
        assertEquals("BOB added you as a friend", shadowOf(notification).getContentText());
        assertAction(notification.actions[0], "Beer?!", "notificationactionsmethodsend_key", "BOB");
        assertAction(notification.actions[1], "Block", "notificationactionsmethodblock_key", "BOB");
    }

    /**
     * The content intent of an invitation goes to the action service with the invitation's id as a
     * string; the only invitation posted here is expected to have id 1.
     */
    @Test
    public void anInvitationOpensTheActionServiceWithItsId() throws Exception {
        String token = appUser("anna");
        invite(friendOf("ANNA", "bob"), "ANNA");

        Notification notification = deliver(token);
        assertEquals("BOB invited you: Bar do Zé", shadowOf(notification).getContentText());
        Intent action = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActionService.class.getName(), action.getComponent().getClassName());
        assertEquals("1", action.getStringExtra("notificationactioninvitationdetailsid_key"));
    }

    /**
     * Exercises each kind of action in turn on one device, and act checks that each one cancels
     * its own notification.
     */
    @Test
    public void actionsSendBackBlockOrOpenTheInvitationAndCancelTheNotification() throws Exception {
        String token = appUser("anna");
        String bob = friendOf("ANNA", "bob");
        // bob needs a registered token, or the Beer back push would have no token to be recorded
        // under.
        String bobToken = register("BOB", bob, "gcm-bob");
        String carl = friendOf("ANNA", "carl");

        call("BOB", bob, "ANNA");
        // The first action is Beer back; it must push to bob's token with ANNA as caller.
        act(shadowOf(deliver(token).actions[0].actionIntent).getSavedIntent());
        waitFor(() -> !server.pushesFor(bobToken).isEmpty());
        assertEquals("ANNA", server.pushesFor(bobToken).get(0).get("additionalInfo"));

        call("CARL", carl, "ANNA");
        act(shadowOf(deliver(token).actions[1].actionIntent).getSavedIntent());
        // Every poll posts a new call from carl, and the loop ends once the server answers it with
        // -6 after the block.
        waitFor(() -> call("CARL", carl, "ANNA") == -6);

        invite(bob, "ANNA");
        act(shadowOf(deliver(token).contentIntent).getSavedIntent());
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(InvitationDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("invitation_id"));
    }

    /**
     * A later notification must not overwrite the extras in an earlier one's pending intents.
     * bob's actions still name BOB after carl's notification arrives, and acting on the first
     * invitation opens id 1 and leaves the second notification shown.
     */
    @Test
    public void eachNotificationKeepsItsOwnFriendOrInvitation() throws Exception {
        String token = appUser("anna");
        String bob = friendOf("ANNA", "bob");
        call("BOB", bob, "ANNA");
        Notification fromBob = deliver(token);
        call("CARL", friendOf("ANNA", "carl"), "ANNA");
        deliver(token);
        assertAction(fromBob.actions[0], "Beer back", "notificationactionsmethodsend_key", "BOB");
        assertAction(fromBob.actions[1], "Block", "notificationactionsmethodblock_key", "BOB");

        invite(bob, "ANNA");
        Notification first = deliver(token);
        invite(bob, "ANNA");
        Notification second = deliver(token);
        act(shadowOf(first.contentIntent).getSavedIntent());
        assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("invitation_id"));
        assertTrue(notifications().getAllNotifications().contains(second));
    }

    /**
     * Round trip between two devices: anna's send on bob's row in HomeActivity must reach bob's
     * token, and bob's Beer back must reach anna's.
     */
    @Test
    public void aCallFromHomeReachesTheFriendWhoseSendBackReachesTheCaller() throws Exception {
        String anna = signUp("anna", "secret1");
        String annaToken = register("ANNA", anna, "gcm-anna-phone");
        String bob = friendOf("ANNA", "bob");
        String bobToken = register("BOB", bob, "gcm-bob-phone");

        logInAs("anna", "secret1");
        HomeActivity home = launch(HomeActivity.class);
        ArrayList<View> rows = new ArrayList<>();
        // The friend list loads asynchronously, so the window is searched for a view showing BOB
        // until a row appears.
        waitFor(() -> {
            home.getWindow().getDecorView().findViewsWithText(rows, "BOB", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
        // The home screen's send handler is called directly with the found row.
        home.handleSendButton(rows.get(0));
        waitFor(() -> !server.pushesFor(bobToken).isEmpty());

        // One Robolectric app per test: B's phone is played by switching the stored session to B.
        logInAs("bob", "secret2");
        Notification notification = deliver(bobToken);
        assertEquals("ANNA: Beer?!", shadowOf(notification).getContentText());
        act(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        waitFor(() -> !server.pushesFor(annaToken).isEmpty());
        assertEquals("BOB: Beer?!", server.pushesFor(annaToken).get(0).get("message"));
    }

    /** A call from one user to another, posted to the server directly; returns its code. */
    private int call(String name, String accessToken, String friend) {
        // Checked exceptions are rethrown unchecked so that call can be used as a boolean
        // expression inside waitFor lambdas.
        try {
            return post("notifications/user/send", "name", name, "accessToken", accessToken, "friendName", friend).getInt("code");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A missing key reads as the empty string, which is why polls test isEmpty rather than null.
     */
    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
    }

    /** Signs a user up, logs the app in as them and registers a push token for them; returns it. */
    private String appUser(String name) throws Exception {
        signUp(name, "secret1");
        // The name is upper-cased for the server, e.g. anna becomes ANNA, and logInAs supplies the
        // access token.
        return register(name.toUpperCase(), logInAs(name, "secret1"), "gcm-" + name);
    }

    private String register(String name, String accessToken, String pushToken) throws Exception {
        // Only the server learns the token; the app's stored pushAccessToken stays as it is.
        post("users/registerpushaccesstoken", "name", name, "accessToken", accessToken, "pushAccessToken", pushToken);
        return pushToken;
    }

    /** Signs up a new user who befriends the given one; returns the new user's access token. */
    private String friendOf(String friend, String name) throws Exception {
        // Every friend gets the password secret2, which the later logInAs("bob", "secret2") relies
        // on.
        String accessToken = signUp(name, "secret2");
        post("friends/add", "name", name.toUpperCase(), "accessToken", accessToken, "friendName", friend);
        return accessToken;
    }

    private void invite(String bobAccessToken, String friend) throws Exception {
        // The sender is always BOB whatever token is passed, so the token must be bob's. The fixed
        // place gives the text BOB invited you: Bar do Zé.
        post("notifications/user/sendwithlocation", "name", "BOB", "accessToken", bobAccessToken, "friendName", friend,
                "when", "20/06/2030 19:00", "placeName", "Bar do Zé", "placeAddress", "Rua A, 1",
                "placeLatitude", "-23.55", "placeLongitude", "-46.63");
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Hands the last push kept for the token to the app as GCM's broadcast, runs the service its receiver
     * starts, as the host would, and returns the one notification shown; the receiver's wake lock is let go.
     */
    private Notification deliver(String token) {
        // The notifications already shown are saved first, so the new one can be found by
        // difference even while earlier ones stay up.
        List<Notification> shown = new ArrayList<>(notifications().getAllNotifications());
        List<Map<String, String>> pushes = server.pushesFor(token);
        // Package and category limit the broadcast to the app's own receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName());
        // Only the last push recorded for the token is replayed, and each of its fields becomes a
        // string extra.
        for (Map.Entry<String, String> extra : pushes.get(pushes.size() - 1).entrySet()) {
            push.putExtra(extra.getKey(), extra.getValue());
        }
        app.sendOrderedBroadcast(push, null);
        // Idling the main looper lets the ordered broadcast reach the receiver, which then starts
        // GcmIntentService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and its handler is run synchronously.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // The wake lock must already be released by the end of handling.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        List<Notification> added = new ArrayList<>(notifications().getAllNotifications());
        added.removeAll(shown);
        // Exactly one notification must be new; none would mean the push was dropped, and two
        // would mean it was shown twice.
        assertEquals(1, added.size());
        return added.get(0);
    }

    /** Runs the action service with the intent a notification's pending intent holds; that one notification goes. */
    private void act(Intent action) {
        // The count is taken before running the action so the check can require exactly one
        // notification to be cancelled.
        int shown = notifications().size();
        Robolectric.buildIntentService(NotificationActionService.class, action).create().handleIntent();
        assertEquals(shown - 1, notifications().size());
    }

    /**
     * Checks the label, that the pending intent targets NotificationActionService with the given
     * flag set, and the friend's name. A missing flag reads as false and fails.
     */
    private void assertAction(Notification.Action action, String title, String flag, String friend) {
        assertEquals(title, action.title.toString());
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(NotificationActionService.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(flag, false));
        assertEquals(friend, intent.getStringExtra("friendname_key"));
    }
}
