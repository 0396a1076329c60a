/*
 * Tests the friend features against a live server per test, with ALICE created and logged in
 * before each. Each test arranges accounts, friendships, groups, blocks and push registrations by
 * posting to the server directly. It then drives the home, settings, add-friend or invite screens
 * with synthetic touches, presses and clicks. Results are read from the home list's laid-out rows
 * and from the server's friend lists, recorded pushes and sent SMS. The app's requests run as
 * AsyncTasks, so helpers wait by running the main looper, and settle drains the serial executor
 * before rows are read.
 */
package com.drabevan.brejaapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.brejaapp.activity.AddFriendActivity;
import com.drabevan.brejaapp.activity.HomeActivity;
import com.drabevan.brejaapp.activity.InviteFriendActivity;
import com.drabevan.brejaapp.activity.SettingsActivity;
import com.drabevan.brejaapp.component.FriendFrameLayout;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Friends: the home list, beer calls, block/delete, adding, finding and inviting friends. */
public class FriendsTest extends AppTestBase {

    /**
     * The same default preferences the app reads, used here to seed and check counters and flags.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void logInAlice() throws Exception {
        // Runs after the base class starts the server, since JUnit runs a superclass's @Before
        // methods first.
        user("alice");
        logInAs("alice", "secret1");
    }

    @Test
    public void homeListsFriendsThenBlockedAndReloadsOnPullAndResume() throws Exception {
        // user() returns BOB and CAROL upper-cased, the form in which the server knows them.
        befriend("ALICE", user("bob"), user("carol"));
        as("BOB", "users/update", "fullName", "Bob Builder", "email", "bob@mail.example");
        as("BOB", "groups/create", "groupName", "#crew", "friendsGroup", "ALICE");
        // CAROL, blocked by ALICE, must land after the group at the end of the list.
        as("ALICE", "friends/user/block", "friendName", "CAROL");
        // An invitation with a place from BOB to ALICE; while it is unread, the top row's pin is
        // red.
        as("BOB", "notifications/user/sendwithlocation", "friendName", "ALICE", "when", "01/01/2030 20:00",
                "placeName", "Bar", "placeAddress", "Rua 1", "placeLatitude", "-23.5", "placeLongitude", "-46.6");

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        HomeActivity home = controller.get();
        // Friends come first, then groups, then blocked friends.
        waitFor(() -> names(home).equals(asList("BOB", "#CREW", "CAROL")));
        // Row contents are filled by queued tasks, so those tasks must finish before the rows are
        // read.
        settle();
        View bob = row(home, "BOB"), crew = row(home, "#CREW"), carol = row(home, "CAROL");
        // The user button shows the name, the full-name view shows the profile's full name, and
        // the block button shows its action.
        assertEquals("BOB Bob Builder Block", text(bob, R.id.home_activity_user_row_user_button) + " "
                + text(bob, R.id.home_activity_user_row_fullname_textview) + " " + text(bob, R.id.home_activity_user_row_block_button));
        assertEquals("#CREW", text(crew, R.id.home_activity_user_row_fullname_textview));
        assertFalse(shown(bob, R.id.home_activity_user_row_group_see_button));
        assertTrue(shown(crew, R.id.home_activity_user_row_group_see_button));
        // A blocked friend's button is disabled and dimmed to alpha 0.4, and its block button
        // offers Unblock.
        assertTrue(button(bob).isEnabled() && !button(carol).isEnabled());
        assertEquals(0.4f, button(carol).getAlpha(), 0.01f);
        assertEquals("Unblock", text(carol, R.id.home_activity_user_row_block_button));
        assertEquals(R.drawable.pinlocation_original_red, pin(home));

        // Pulled down: a new friend shows, and the pin turns back once the invitations are read.
        befriend(user("dave"), "ALICE");
        // DAVE adds ALICE from his side, and that alone puts him in her list. ALICE then reads her
        // pending replies on the server, so the next load shows the plain pin.
        as("ALICE", "invitations/pendingreplies");
        SwipeRefreshLayout swipe = home.findViewById(R.id.home_activity_swipe_container);
        pull(swipe);
        // The drag sets refreshing at once, but no reload is asked for until the spinner's
        // animation is ended by hand below.
        assertTrue(swipe.isRefreshing());
        endSpinnerAnimation(swipe);
        waitFor(() -> names(home).contains("DAVE") && !swipe.isRefreshing());
        assertEquals(R.drawable.pinlocation_original, pin(home));

        // Letting the refresh's tasks end first means only the resume below can bring ERIN in.
        settle();
        befriend(user("erin"), "ALICE");
        controller.pause().resume();
        // New friends join the other friends, ahead of the group and the blocked row.
        waitFor(() -> names(home).equals(asList("BOB", "DAVE", "ERIN", "#CREW", "CAROL")));
    }

    @Test
    public void singleTapSendsBeerCallAndMovesFriendToTop() throws Exception {
        befriend("ALICE", user("carol"), user("bob"));
        as("BOB", "users/registerpushaccesstoken", "pushAccessToken", "bob-phone");
        // The list starts with CAROL above BOB, so BOB's move to the top is visible.
        HomeActivity home = launchHome("CAROL", "BOB");

        View bob = row(home, "BOB");
        synchronized (server) { // the server stand-in answers once the progress has been seen
            tap(button(bob));
            // While the request is out, the progress bar replaces the user button.
            assertTrue(shown(bob, R.id.home_activity_user_row_user_progressbar) && !shown(bob, R.id.home_activity_user_row_user_button));
        }
        // The sent label replaces the progress bar once the server answers.
        waitFor(() -> shown(bob, R.id.home_activity_user_row_user_sent_label));
        assertFalse(shown(bob, R.id.home_activity_user_row_user_progressbar));
        // After the label, the row moves to the top, and the rebuilt row shows its button again.
        waitFor(() -> names(home).equals(asList("BOB", "CAROL")));
        assertTrue(shown(row(home, "BOB"), R.id.home_activity_user_row_user_button));
        assertFalse(shown(row(home, "BOB"), R.id.home_activity_user_row_user_sent_label));
        // The push text is the sender's name followed by the call.
        assertEquals("ALICE: Beer?!", server.pushesFor("bob-phone").get(0).get("message"));
    }

    @Test
    public void groupSendReachesEveryMemberAndBlockerGivesBlockedMessage() throws Exception {
        befriend("ALICE", user("bob"), user("carol"), user("dave"));
        // The group holds BOB and CAROL but not DAVE. Each push token equals the member's name, so
        // pushesFor looks it up by that name.
        as("ALICE", "groups/create", "groupName", "#CREW", "friendsGroup", "BOB", "friendsGroup", "CAROL");
        for (String name : asList("BOB", "CAROL", "DAVE")) {
            as(name, "users/registerpushaccesstoken", "pushAccessToken", name);
        }
        // DAVE blocks ALICE, so her call to him must be refused.
        as("DAVE", "friends/user/block", "friendName", "ALICE");
        HomeActivity home = launchHome("BOB", "CAROL", "DAVE", "#CREW");

        tap(button(row(home, "#CREW")));
        waitFor(() -> names(home).get(0).equals("#CREW"));
        // Group pushes carry the group name after the sender's name.
        assertEquals("ALICE #CREW: Beer?!", server.pushesFor("BOB").get(0).get("message"));
        assertEquals("ALICE #CREW: Beer?!", server.pushesFor("CAROL").get(0).get("message"));

        tap(button(row(home, "DAVE")));
        waitFor(() -> "This user has blocked you.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused call restores the button, leaves the order as it was, and sends no push.
        assertTrue(shown(row(home, "DAVE"), R.id.home_activity_user_row_user_button));
        assertEquals(asList("#CREW", "BOB", "CAROL", "DAVE"), names(home));
        assertTrue(server.pushesFor("DAVE").isEmpty());
    }

    @Test
    public void fiftiethSendShowsRateUsWhoseButtonsDoAsHomeSays() throws Exception {
        befriend("ALICE", user("bob"));
        // The 49th send asks nothing; each 50th asks, and each button counts one and sets "remember later".
        int[] buttons = {0, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        // Both arrays are indexed by run. Run 0 is the control with no dialog, so its button value
        // is unused. Runs 1 to 3 click positive, neutral and negative, and only neutral keeps
        // "remember later" true.
        boolean[] later = {true, false, true, false};
        for (int i = 0; i < buttons.length; i++) {
            // Seeds the counter one short of the target: 48 gives 49 for the control run, and 49
            // gives 50 for the dialog runs.
            preferences.edit().putInt("tapCount", i == 0 ? 48 : 49).putBoolean("rememberLater", true).commit();
            HomeActivity home = launchHome("BOB");
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            tap(button(row(home, "BOB")));
            // Copied into an effectively final local so the lambda below can read it.
            int count = i == 0 ? 49 : 50;
            waitFor(() -> preferences.getInt("tapCount", 0) == count);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A new latest dialog appears only on the 50th send.
            assertEquals(i > 0, dialog != before);
            if (i > 0) {
                assertEquals("Enjoying BrejaApp?", shadowOf(dialog).getTitle().toString());
                dialog.getButton(buttons[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Every button raises the counter from 50 to 51.
                assertEquals(51, preferences.getInt("tapCount", 0));
                // The default is the opposite of the expected value, so a missing key fails.
                assertEquals(later[i], preferences.getBoolean("rememberLater", !later[i]));
                Intent store = nextStarted();
                // Only the positive button starts an activity, one that opens the app's store
                // page.
                assertEquals(i == 1 ? "market://details?id=com.drabevan.brejaapp" : null, store == null ? null : store.getDataString());
            }
        }
    }

    @Test
    public void backButtonsBlockUnblockAndDeleteFriendsAndGroups() throws Exception {
        befriend("ALICE", user("bob"), user("carol"));
        as("ALICE", "groups/create", "groupName", "#CREW", "friendsGroup", "BOB");
        as("BOB", "users/registerpushaccesstoken", "pushAccessToken", "BOB");
        HomeActivity home = launchHome("BOB", "CAROL", "#CREW");

        // Blocking moves BOB to the end of the list and into ALICE's blocked list on the server.
        click(row(home, "BOB").findViewById(R.id.home_activity_user_row_block_button));
        waitFor(() -> names(home).equals(asList("CAROL", "#CREW", "BOB")));
        assertEquals("BOB", list("ALICE", "friendsBlocked").get(0));
        tap(button(row(home, "BOB"))); // a blocked friend's dimmed button still hears taps: nothing is sent
        waitFor(() -> "This user has blocked you.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asList("CAROL", "#CREW", "BOB"), names(home));
        assertTrue(server.pushesFor("BOB").isEmpty());
        // The same button now unblocks, putting BOB back first and emptying the blocked list.
        click(row(home, "BOB").findViewById(R.id.home_activity_user_row_block_button));
        waitFor(() -> names(home).equals(asList("BOB", "CAROL", "#CREW")));
        assertEquals(asList(), list("ALICE", "friendsBlocked"));

        // The second child of the row's back layer is the delete control. Deleting CAROL also
        // takes ALICE out of CAROL's list.
        click(((ViewGroup) row(home, "CAROL").findViewById(R.id.back)).getChildAt(1));
        waitFor(() -> names(home).equals(asList("BOB", "#CREW")));
        assertEquals(asList(), list("CAROL", "friends"));

        click(row(home, "#CREW").findViewById(R.id.home_activity_user_row_block_button));
        // Blocking a group disables its button, as it does for a friend.
        waitFor(() -> !button(row(home, "#CREW")).isEnabled());
        click(((ViewGroup) row(home, "#CREW").findViewById(R.id.back)).getChildAt(1));
        waitFor(() -> names(home).equals(asList("BOB")));
        // Deleting the group as ALICE takes only her out; the group stays with BOB.
        assertEquals("[\"BOB\"]", as("BOB", "groups/details", "groupName", "#CREW").getJSONObject("group").getJSONArray("groupUsers").toString());
    }

    @Test
    public void addFriendFromSettingsChecksNameThenAddsBothWaysAndHomeShowsIt() throws Exception {
        befriend("ALICE", user("carol"));
        user("bob");
        HomeActivity home = launchHome("CAROL");
        press(home, R.string.label_more);
        // Settings opens for a result, so its intent is kept to hand that result back later.
        Intent settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingsActivity settings = launch(SettingsActivity.class, settingsIntent);
        press(settings, R.string.settings_add_friend);
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        AddFriendActivity add = launch(AddFriendActivity.class, intent);

        // Each refused name is paired with the message the app shows. The cases are an empty name,
        // two characters, ALICE herself, an unknown name, and an existing friend, whose message
        // repeats the name as typed.
        String[][] refused = {{"", "Please fill in the username."}, {"bo", "The username must have at least 3 characters."},
                {"ALICE", "You can't add yourself as a friend."}, {"nobody", "This username does not exist."},
                {"carol", "carol is already your friend."}};
        for (String[] name : refused) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            type(add, R.id.addfriend_activity_friendname_edittext, name[0]);
            press(add, R.string.label_ok);
            // Each refusal shows a new dialog, compared by identity with the one before.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            assertEquals(name[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // After a refusal the form stays shown.
            assertTrue(shown(add, R.id.addfriend_activity_components_container));
        }
        type(add, R.id.addfriend_activity_friendname_edittext, "bob");
        press(add, R.string.label_ok);
        waitFor(add::isFinishing);
        // A successful add links the two users both ways on the server.
        assertEquals(asList("CAROL", "BOB"), list("ALICE", "friends"));
        assertEquals(asList("ALICE"), list("BOB", "friends"));
        // Robolectric passes no results between activities, so each result is delivered by hand.
        // Settings finishes on the add screen's OK, and its own result makes home reload.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(settings.isFinishing());
        shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        waitFor(() -> names(home).equals(asList("CAROL", "BOB")));
    }

    @Test
    public void findFriendsSendsContactPhonesAndTellsNoneOneOrMany() throws Exception {
        // Three contacts with phones in local formats, none of them yet known to the server.
        TestContactsProvider.register().add("Bob Builder", null, "(11) 98888-7777")
                .add("Carol", "carol@mail.example", "021 97777-6666").add("Zed", null, "+1 555 0100 999");
        // Marks ALICE's phone as confirmed, stored as the string true.
        preferences.edit().putString("confirmedPhone", "true").commit();
        SettingsActivity settings = launch(SettingsActivity.class);

        press(settings, R.string.settings_find_friends);
        // No contact matches any account yet, so a dialog says none were found, and its positive
        // button opens the invite screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.alert_find_friends_result_none_message), shadowOf(none).getMessage().toString());
        click(none.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(InviteFriendActivity.class.getName(), nextStarted().getComponent().getClassName());

        // ZED confirms the international form of his contact's number, so one match follows.
        confirmPhone(user("zed"), "+15550100999");
        press(settings, R.string.settings_find_friends);
        waitFor(() -> "1 friend found and added!".equals(ShadowToast.getTextOfLatestToast()));

        // BOB and CAROL confirm their contacts' numbers with +55 and no punctuation, CAROL's
        // without its leading 0. ZED, already a friend, is not counted again.
        confirmPhone(user("bob"), "+5511988887777");
        confirmPhone(user("carol"), "+5521977776666");
        // BOB registers for pushes, so his add reaches him as a push naming ALICE.
        as("BOB", "users/registerpushaccesstoken", "pushAccessToken", "bob-phone");
        press(settings, R.string.settings_find_friends);
        waitFor(() -> "2 friends found and added!".equals(ShadowToast.getTextOfLatestToast()));
        // The new friends follow ZED in the order found, and each add is mutual.
        assertEquals(asList("ZED", "BOB", "CAROL"), list("ALICE", "friends"));
        assertEquals(asList("ALICE"), list("CAROL", "friends"));
        Map<String, String> push = server.pushesFor("bob-phone").get(0);
        assertEquals("CATEGORY_ADDEDFRIEND ALICE", push.get("category") + " " + push.get("additionalInfo"));
    }

    @Test
    public void inviteListsContactsAndMenuEntriesStartEmailAndSms() throws Exception {
        // ZOE LANE has an e-mail and two phones; ADAM has one phone and no e-mail.
        TestContactsProvider.register().add("Zoe Lane", "zoe@mail.example", "+55 11 91234-5678", "+55 11 3333-4444")
                .add("Adam", null, "+55 11 95555-0000");
        SettingsActivity settings = launch(SettingsActivity.class);
        press(settings, R.string.settings_invite_friend);
        InviteFriendActivity invite = launch(InviteFriendActivity.class, nextStarted());
        ListView contacts = invite.findViewById(R.id.invitefriend_listview_contacts);
        // Rows appear only after the contacts load, so the count is polled.
        waitFor(() -> contacts.getChildCount() == 2);
        // Names show upper-cased, with ADAM above ZOE LANE.
        assertEquals("ADAM", text(contacts.getChildAt(0), R.id.invitefriend_activity_user_row_user_button).trim());
        assertEquals("ZOE LANE", text(contacts.getChildAt(1), R.id.invitefriend_activity_user_row_user_button).trim());
        // The shared text names the logged-in user, ALICE.
        String share = "Beer?! Add me on BrejaApp, my username is ALICE.";
        // A long press on a row, before any invite button, opens that contact's menu.
        assertTrue(contacts.getChildAt(0).performLongClick());
        AlertDialog pressed = ShadowAlertDialog.getLatestAlertDialog();
        // ADAM has no e-mail, so his menu holds only his one SMS entry.
        assertEquals(asList("SMS: +55 11 95555-0000"), items(pressed));
        pressed.dismiss();
        // Idling runs the dismissal before the next menu opens.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog menu = openMenu(contacts.getChildAt(1));
        // The e-mail entry comes first, then each phone in the order stored.
        assertEquals(asList("E-mail: zoe@mail.example", "SMS: +55 11 91234-5678", "SMS: +55 11 3333-4444"), items(menu));
        shadowOf(menu).clickOnItem(0);
        Intent email = nextStarted();
        // E-mail uses ACTION_SENDTO with a mailto address and puts the text in EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO + " mailto:zoe@mail.example", email.getAction() + " " + email.getScheme() + ":" + email.getData().getSchemeSpecificPart());
        assertEquals(share, email.getStringExtra(Intent.EXTRA_TEXT));

        // Item 2 is the second phone, sent through ACTION_VIEW with an sms address and the text in
        // sms_body.
        shadowOf(openMenu(contacts.getChildAt(1))).clickOnItem(2);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " sms:+55 11 3333-4444", sms.getAction() + " " + sms.getDataString());
        assertEquals(share, sms.getStringExtra("sms_body"));
        // Opening ZOE LANE's menu leaves ADAM's menu unchanged.
        assertEquals(asList("SMS: +55 11 95555-0000"), items(openMenu(contacts.getChildAt(0))));
    }

    @Test
    public void inviteShowsAnEmptyListWhenTheContactsCannotBeRead() throws Exception {
        // A provider whose every query throws, as reading contacts without permission does.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new TestContactsProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                throw new SecurityException("Permission denial: reading contacts");
            }
        });
        InviteFriendActivity invite = launch(InviteFriendActivity.class);
        waitFor(() -> shown(invite, R.id.invitefriend_activity_components_container));
        // The screen still shows its content, with an empty list.
        assertEquals(0, ((ListView) invite.findViewById(R.id.invitefriend_listview_contacts)).getCount());
    }

    // --- server set-up ---

    /** The names in the user's friend list ("friends" or "friendsBlocked") on the server. */
    private List<String> list(String name, String key) throws Exception {
        List<String> names = new ArrayList<>();
        // Each entry holds the friend's name under userFriend.
        JSONArray friends = as(name, "friends/list").getJSONArray(key);
        for (int i = 0; i < friends.length(); i++) {
            names.add(friends.getJSONObject(i).getString("userFriend"));
        }
        return names;
    }

    private void confirmPhone(String name, String phone) throws Exception {
        as(name, "users/setphonenumber", "phoneNumber", phone);
        // The code is read from the SMS the server sent to that number, keeping only its digits.
        as(name, "users/confirmphonenumber", "code", server.smsFor(phone).get(0).replaceAll("[^0-9]", ""));
    }

    // --- the screens ---

    private HomeActivity launchHome(String... names) {
        HomeActivity home = launch(HomeActivity.class);
        // Waits for the exact row order, then settles so the row contents are filled too.
        waitFor(() -> names(home).equals(asList(names)));
        settle();
        return home;
    }

    /** Lets the AsyncTasks the app has queued finish and delivers their results. */
    private void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch opens only after every
        // task queued before it. waitFor also runs the looper, which delivers those tasks'
        // results.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /** The user names of the rows that the home list shows, top down. */
    static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<>();
        ListView list = home.findViewById(R.id.home_activity_main_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only friend rows count; other children, such as the top row, are skipped.
            if (list.getChildAt(i) instanceof FriendFrameLayout) {
                names.add(((FriendFrameLayout) list.getChildAt(i)).getFriend().getUser().getUserName());
            }
        }
        return names;
    }

    static View row(HomeActivity home, String name) {
        ListView list = home.findViewById(R.id.home_activity_main_list);
        int index = names(home).indexOf(name);
        // Child indexes count from the first visible position, so this holds only while the list
        // is at the top with its headers before the rows. A missing name gives null.
        return index < 0 ? null : list.getChildAt(list.getHeaderViewsCount() + index);
    }

    private static View button(View row) {
        return row.findViewById(R.id.home_activity_user_row_user_button);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(Object in, int id) {
        // Takes either an activity or a row view and looks the id up in it.
        return (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id)).getVisibility() == View.VISIBLE;
    }

    private static int pin(HomeActivity home) {
        ImageView pin = home.findViewById(R.id.home_activity_main_list).findViewById(R.id.home_activity_top_row_invitation_button);
        // The resource id the drawable was created from, which tells which pin is shown.
        return shadowOf(pin.getDrawable()).getCreatedFromResId();
    }

    /** One tap on a friend button through its gesture detector, then the double-tap timeout. */
    private static void tap(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling past the double-tap timeout lets the detector report a single tap instead of
        // waiting for a second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    /** A finger pulling the list down past the refresh distance. */
    private static void pull(View swipe) {
        long now = SystemClock.uptimeMillis();
        // A down at y 60, twenty moves 20 pixels apart, and an up at 480, making a 420-pixel drag.
        for (int y = 60; y <= 480; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, y == 60 ? MotionEvent.ACTION_DOWN
                    : y == 480 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
    }

    /**
     * Robolectric draws no frames, so the spinner never hears that its animation ended (on a device a
     * drawn frame tells it, and the layout then calls its refresh listener): tell it as drawing would.
     */
    private static void endSpinnerAnimation(ViewGroup swipe) throws Exception {
        // onAnimationEnd is protected on View, so it is reached by reflection.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner child is found by its class's simple name.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                onAnimationEnd.invoke(swipe.getChildAt(i));
            }
        }
    }

    static void click(View view) {
        // Fails if no listener ran, then runs what the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openMenu(View row) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(row.findViewById(R.id.invitefriend_activity_user_row_user_button));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu must be a new dialog, and it must be showing.
        assertTrue(menu != before && menu.isShowing());
        return menu;
    }

    private static List<String> items(AlertDialog menu) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Each entry's text is its adapter item's toString.
            items.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        return items;
    }
}
