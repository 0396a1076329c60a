/*
 * Drives SettingsActivity and the screens it opens against the test server. Each test logs alice
 * in through logIn, presses a button by its label, takes the intent that was started for an
 * expected request code and launches that screen with it. It then checks alerts, preferences and
 * effects on the server. Robolectric does not chain activities, so results are handed back up by
 * hand with receiveResult. Every alert check resets ShadowAlertDialog, so the next wait only sees
 * a newly shown dialog.
 */
package com.drabevan.brejaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.brejaapp.activity.AddFriendActivity;
import com.drabevan.brejaapp.activity.ConfirmPhoneNumberActivity;
import com.drabevan.brejaapp.activity.CreateGroupListActivity;
import com.drabevan.brejaapp.activity.EditProfileActivity;
import com.drabevan.brejaapp.activity.HomeActivity;
import com.drabevan.brejaapp.activity.InitialActivity;
import com.drabevan.brejaapp.activity.InviteFriendActivity;
import com.drabevan.brejaapp.activity.SetPhoneNumberActivity;
import com.drabevan.brejaapp.activity.SettingsActivity;
import com.drabevan.brejaapp.activity.SoundNotificationActivity;
import com.drabevan.brejaapp.locale.AppLocale;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /**
     * Fields set on the server appear once the screen has loaded them. OK refuses an empty or too
     * short name and a malformed email, each with its own alert, then saves. A fresh screen
     * reloads the name upper-cased, e.g. Alice Jones comes back as ALICE JONES.
     */
    @Test
    public void editProfileLoadsChecksSavesAndReloads() throws Exception {
        logIn();
        as("ALICE", "users/update", "fullName", "ALICE SMITH", "email", "alice@mail.example");
        SettingsActivity settings = launch(SettingsActivity.class);
        press(settings, R.string.settings_edit_profile);
        EditProfileActivity edit = launch(EditProfileActivity.class, started(settings, 5));
        EditText fullName = edit.findViewById(R.id.editprofile_activity_fullname_edittext);
        EditText email = edit.findViewById(R.id.editprofile_activity_email_edittext);
        // The profile loads asynchronously, so the test polls until the name field is filled.
        waitFor(() -> fullName.getText().toString().equals("ALICE SMITH"));
        assertEquals("alice@mail.example", email.getText().toString());

        // Two refusals in one call: the empty name gets the missing-information alert and the
        // two-letter name gets the three-character minimum alert.
        assertOkRefused(edit, fullName, "", edit.getString(R.string.alert_missing_information_message, edit.getString(R.string.field_name_fullname)),
                "Al", edit.getString(R.string.alert_min_characters_message, edit.getString(R.string.field_name_fullname), 3));
        fullName.setText("Alice Jones");
        assertOkRefused(edit, email, "alice@", edit.getString(R.string.alert_error_invalid_email_message));
        email.setText("aj@mail.example");
        press(edit, R.string.label_ok);
        // A successful save finishes the screen, and that is what the test waits for.
        waitFor(edit::isFinishing);

        EditProfileActivity again = launch(EditProfileActivity.class);
        EditText reloaded = again.findViewById(R.id.editprofile_activity_fullname_edittext);
        waitFor(() -> reloaded.getText().toString().equals("ALICE JONES"));
        assertEquals("aj@mail.example", ((EditText) again.findViewById(R.id.editprofile_activity_email_edittext)).getText().toString());
    }

    /**
     * One row per AppLocale is listed in enum order, with English highlighted because logIn stored
     * en. Picking French briefly shows SET!, clears English, stores fr and then restores the label
     * in orange. Later pushes to alice carry the French sound file.
     */
    @Test
    public void soundListsLocalesHighlightsStoredOneAndServerKeepsThePick() throws Exception {
        logIn();
        SettingsActivity settings = launch(SettingsActivity.class);
        press(settings, R.string.settings_sound_notification);
        SoundNotificationActivity sound = launch(SoundNotificationActivity.class, started(settings, 6));
        ListView list = sound.findViewById(R.id.sound_notification_activity_listview);
        int orange = sound.getResources().getColor(R.color.baseOrange), white = sound.getResources().getColor(R.color.white);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.sound_notification_textview);
            // A positive height shows that the rows were really laid out, not just added.
            assertTrue(list.getChildAt(i).getHeight() > 0);
            assertEquals(AppLocale.values()[i].getDisplayName(), row.getText().toString());
            assertEquals(AppLocale.values()[i] == AppLocale.ENGLISH ? orange : white, row.getCurrentTextColor());
        }

        // The test takes ENGLISH to be index 1 and FRENCH index 3 of AppLocale.values().
        TextView english = list.getChildAt(1).findViewById(R.id.sound_notification_textview);
        TextView french = list.getChildAt(3).findViewById(R.id.sound_notification_textview);
        assertTrue(list.performItemClick(list.getChildAt(3), 3, 3));
        assertEquals("SET!", french.getText().toString());
        assertEquals(white, english.getCurrentTextColor());
        assertEquals("fr", prefs().getString("locale", ""));
        // Advancing the main looper's clock by 500 ms runs the pending restore of the row's label
        // and colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(AppLocale.FRENCH.getDisplayName(), french.getText().toString());
        assertEquals(orange, french.getCurrentTextColor());

        // The pick reaches the server from a background task, so that task must finish before bob
        // calls.
        awaitTasks();
        // bob must be alice's friend, or his call would produce no push.
        befriend(user("bob"), "alice");
        as("BOB", "notifications/user/send", "friendName", "alice");
        List<Map<String, String>> pushes = server.pushesFor("push-alice");
        assertEquals("sound_fr.caf", pushes.get(pushes.size() - 1).get("sound"));
    }

    /**
     * Settings opens the phone screen for request 3. It refuses an empty number and a seven-digit
     * one, sends an SMS code and opens the confirm screen, also for request 3. A wrong code is
     * refused and the form stays, while the right one finishes the screen. The results are passed
     * up by hand until settings stores confirmedPhone and shows the no-friends-found alert.
     */
    @Test
    public void findFriendsConfirmsThePhoneBySmsCodeAndSettingsRecordsIt() throws Exception {
        logIn();
        SettingsActivity settings = launch(SettingsActivity.class);
        press(settings, R.string.settings_find_friends);
        Intent setIntent = started(settings, 3);
        SetPhoneNumberActivity setPhone = launch(SetPhoneNumberActivity.class, setIntent);
        EditText number = setPhone.findViewById(R.id.setphonenumber_phonumber_textfield);
        assertOkRefused(setPhone, number, "", setPhone.getString(R.string.alert_missing_information_message, setPhone.getString(R.string.field_name_phonenumber)),
                "1234567", setPhone.getString(R.string.alert_min_characters_message, setPhone.getString(R.string.field_name_phonenumber), 8));
        number.setText("5511987654321");
        press(setPhone, R.string.label_ok);
        // The one-element array lets the waitFor lambda store the captured start, because a lambda
        // can only read effectively final locals.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(setPhone).getNextStartedActivityForResult()) != null);
        assertEquals(ConfirmPhoneNumberActivity.class.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(3, next[0].requestCode);
        // The number was typed without a leading +, but the SMS is recorded under the + form;
        // stripping non-digits leaves the code.
        String code = server.smsFor("+5511987654321").get(0).replaceAll("\\D", "");

        ConfirmPhoneNumberActivity confirm = launch(ConfirmPhoneNumberActivity.class, next[0].intent);
        EditText codeField = confirm.findViewById(R.id.confirmphonenumber_smscode_textfield);
        // Appending a digit keeps the code numeric but makes it wrong.
        assertOkRefused(confirm, codeField, code + "1", confirm.getString(R.string.alert_invalid_sms_code_message));
        assertFalse(confirm.isFinishing());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirmphonenumber_activity_components_container).getVisibility());
        codeField.setText(code);
        press(confirm, R.string.label_ok);
        waitFor(confirm::isFinishing);

        // Each result goes to the activity that asked for it, in order: confirm to setPhone, then
        // setPhone to settings.
        shadowOf(setPhone).receiveResult(next[0].intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(setPhone.isFinishing());
        shadowOf(settings).receiveResult(setIntent, shadowOf(setPhone).getResultCode(), shadowOf(setPhone).getResultIntent());
        assertEquals("true", prefs().getString("confirmedPhone", ""));
        // The contacts are imported at once (the device has none).
        assertAlert(settings.getString(R.string.alert_find_friends_result_none_message));
    }

    /**
     * After five direct requests for the number, the app's next request is refused with the
     * exceeded-usage alert. The form stays visible, no confirm screen starts and no sixth SMS is
     * sent.
     */
    @Test
    public void tooManyCodesShowsTheLimitAndKeepsTheForm() throws Exception {
        logIn();
        for (int i = 0; i < 5; i++) {
            as("ALICE", "users/setphonenumber", "phoneNumber", "+5511987654321");
        }
        SetPhoneNumberActivity setPhone = launch(SetPhoneNumberActivity.class);
        type(setPhone, R.id.setphonenumber_phonumber_textfield, "5511987654321");
        press(setPhone, R.string.label_ok);
        assertAlert(setPhone.getString(R.string.alert_error_exceededusage_setphonenumber_message));
        assertEquals(View.VISIBLE, setPhone.findViewById(R.id.setphonenumber_activity_components_container).getVisibility());
        assertEquals(null, shadowOf(setPhone).getNextStartedActivityForResult());
        assertEquals(5, server.smsFor("+5511987654321").size());
    }

    /**
     * Logout clears name, access token and push token, and the server stops pushing to push-alice.
     * Once the result reaches home, home starts InitialActivity with CLEAR_TOP and finishes.
     */
    @Test
    public void logoutDropsPushTokenClearsSessionAndReturnsToInitial() throws Exception {
        logIn();
        befriend(user("bob"), "alice");
        HomeActivity home = launch(HomeActivity.class);
        press(home, R.string.label_more);
        // Home opens settings for request code 1, and that result is later fed back to home.
        Intent settingsIntent = started(home, 1);
        SettingsActivity settings = launch(SettingsActivity.class, settingsIntent);
        press(settings, R.string.settings_logout);
        waitFor(settings::isFinishing);

        assertFalse(prefs().contains("name"));
        assertFalse(prefs().contains("accessToken"));
        assertFalse(prefs().contains("pushAccessToken"));
        as("BOB", "notifications/user/send", "friendName", "alice");
        assertTrue(server.pushesFor("push-alice").isEmpty());

        shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Intent initial = nextStarted();
        assertEquals(InitialActivity.class.getName(), initial.getComponent().getClassName());
        assertTrue((initial.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    /**
     * With a stale access token the server refuses the logout, so the screen stays open and every
     * session preference keeps its value.
     */
    @Test
    public void logoutRefusedByServerKeepsTheSession() throws Exception {
        logIn();
        prefs().edit().putString("accessToken", "stale").commit();
        SettingsActivity settings = launch(SettingsActivity.class);
        press(settings, R.string.settings_logout);
        // The refusal is shown as a toast rather than a dialog, so the test polls the latest
        // toast's text.
        waitFor(() -> settings.getString(R.string.alert_error_login_failed_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());
        assertEquals("ALICE", prefs().getString("name", ""));
        assertEquals("push-alice", prefs().getString("pushAccessToken", ""));
    }

    @Test
    public void settingsButtonsShareFeedbackAndOpenTheirScreens() throws Exception {
        logIn();
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ShareActivity";
        whatsapp.nonLocalizedLabel = "WhatsApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), whatsapp);
        ResolveInfo email = new ResolveInfo();
        email.activityInfo = new ActivityInfo();
        email.activityInfo.packageName = "com.android.email";
        email.activityInfo.name = "com.android.email.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), email);
        SettingsActivity settings = launch(SettingsActivity.class);
        assertEquals("ALICE", ((TextView) settings.findViewById(R.id.settings_activity_top_container_username_textview)).getText().toString());

        press(settings, R.string.settings_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(settings.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.whatsapp", shared.getComponent().getPackageName());
        assertEquals(settings.getString(R.string.share_text, "ALICE"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // The e-mail client gets the chooser's own intent, with the same text.
        Intent base = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.email", base.getPackage());
        assertEquals(settings.getString(R.string.share_text, "ALICE"), base.getStringExtra(Intent.EXTRA_TEXT));

        press(settings, R.string.settings_feedback);
        RoboMenu menu = new RoboMenu(settings);
        // The activity's own onCreateOptionsMenu fills a RoboMenu to prove the feedback items
        // exist before they are clicked through the shadow.
        assertTrue(settings.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.settings_activity_share_email));
        assertNotNull(menu.findItem(R.id.settings_activity_share_rateus));
        assertTrue(shadowOf(settings).clickMenuItem(R.id.settings_activity_share_email));
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback mail must carry the logged-in user's name in its text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Username: ALICE"));
        assertTrue(shadowOf(settings).clickMenuItem(R.id.settings_activity_share_rateus));
        assertEquals("market://details?id=" + settings.getPackageName(), nextStarted().getDataString());

        press(settings, R.string.settings_add_friend);
        assertEquals(AddFriendActivity.class.getName(), started(settings, 2).getComponent().getClassName());
        press(settings, R.string.settings_invite_friend);
        assertEquals(InviteFriendActivity.class.getName(), started(settings, 4).getComponent().getClassName());
        press(settings, R.string.settings_edit_profile);
        assertEquals(EditProfileActivity.class.getName(), started(settings, 5).getComponent().getClassName());
        press(settings, R.string.settings_sound_notification);
        assertEquals(SoundNotificationActivity.class.getName(), started(settings, 6).getComponent().getClassName());
        press(settings, R.string.settings_find_friends);
        assertEquals(SetPhoneNumberActivity.class.getName(), started(settings, 3).getComponent().getClassName());
        press(settings, R.string.settings_create_group);
        // Create group is started plainly, not for a result, so it is read with nextStarted.
        assertEquals(CreateGroupListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** Signs alice up and logs her in, with a push token the server knows, as the start leaves it. */
    private void logIn() throws Exception {
        // The token is registered on the server directly, before the app logs in.
        as(user("alice"), "users/registerpushaccesstoken", "pushAccessToken", "push-alice");
        logInAs("alice", "secret1");
        // The app's own copy of the token is written so logout has a token to drop. The locale en
        // makes the sound list start with English highlighted.
        prefs().edit().putString("pushAccessToken", "push-alice").putString("locale", "en").commit();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Types each value into the field and presses OK; each is refused with the alert message that follows it. */
    private void assertOkRefused(Activity activity, EditText field, String... valuesAndMessages) {
        // Arguments come in value and message pairs; an odd count would run past the end at i + 1.
        for (int i = 0; i < valuesAndMessages.length; i += 2) {
            field.setText(valuesAndMessages[i]);
            press(activity, R.string.label_ok);
            assertAlert(valuesAndMessages[i + 1]);
        }
    }

    /** The screen that the activity started for the given request code. */
    private Intent started(Activity from, int requestCode) {
        // Fails if the request code differs from the expected one. nextStarted is also called so
        // the same start is not seen again by later checks.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        nextStarted();
        return next.intent;
    }

    /** Waits for an alert with this message, then closes it. */
    private void assertAlert(String message) {
        // A dialog left from an earlier check would satisfy this wait at once, which is why every
        // check ends with reset.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        ShadowAlertDialog.reset();
    }

    /** Waits until the app's background tasks started so far have finished. */
    private void awaitTasks() {
        // AsyncTask.execute queues onto the serial executor, so this marker task runs only after
        // the tasks queued before it, and waitFor returns once it has run.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.execute(() -> done.set(true));
        waitFor(done::get);
    }
}
