/*
 * Drives the sign-up, log-in, forgot-password and start screens through their widgets under
 * Robolectric, then checks what the user sees and what the server holds. Invalid input must raise
 * a dialog and open nothing; accepted input must open home, store the session in preferences and
 * let the preset push token reach the user; a server refusal must show a toast and keep the form.
 */
package com.drabevan.brejaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.drabevan.brejaapp.activity.ForgotPasswordActivity;
import com.drabevan.brejaapp.activity.HomeActivity;
import com.drabevan.brejaapp.activity.InitialActivity;
import com.drabevan.brejaapp.activity.LoginActivity;
import com.drabevan.brejaapp.activity.SignUpActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Default shared preferences of the test application, where these tests preset and read back
     * name, accessToken, pushAccessToken, tapCount, appVersion and rememberLater.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Types each value into its field, presses OK, and checks the dialog shown and that the form stays (nothing sent). */
    private void checkForm(Activity activity, int[] fields, int form, String[][] cases) {
        // Each row holds one value per field in the order of fields, then the expected message, so
        // a sign-up row has four strings.
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                type(activity, fields[i], c[i]);
            }
            press(activity, R.string.label_ok);
            // The latest dialog is read after every press, so each row must raise a new one; a row
            // raising none would be checked against the previous row's message.
            assertEquals(c[fields.length], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(View.VISIBLE, activity.findViewById(form).getVisibility());
        }
        // Checked once after every row: none of them may have started another activity.
        assertNull(nextStarted());
    }

    /** Presses OK and checks the server's refusal: a toast with that message, and the form still shown. */
    private void assertOkRefusedWith(Activity activity, int message, int form) {
        press(activity, R.string.label_ok);
        // The refusal arrives only after the server replies, so the test waits for a toast before
        // reading it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(form).getVisibility());
    }

    private String missing(String field) {
        return "Please fill in the " + field + ".";
    }

    private String tooShort(String field, int n) {
        return "The " + field + " must have at least " + n + " characters.";
    }

    /** A call from another user to this one reaches the push token on the server. */
    private void assertPushReaches(String name, String pushToken) throws Exception {
        befriend(user("caller"), name);
        as("CALLER", "notifications/user/send", "friendName", name);
        // Exactly one push must be recorded for the token; none means it did not reach this user
        // on the server.
        assertEquals(1, server.pushesFor(pushToken).size());
    }

    private void assertOpened(Class<?> activity) {
        assertEquals(activity.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void signUpFormChecksSendNothing() {
        SignUpActivity activity = launch(SignUpActivity.class);
        // Rows cover each empty field, the minimum lengths of three for the username and six for
        // the password, and a differing confirmation.
        checkForm(activity, new int[] {R.id.signup_activity_username_edittext, R.id.signup_activity_password_edittext,
                R.id.signup_activity_reenterpassword_edittext}, R.id.signup_activity_components_container, new String[][] {
                {"", "secret1", "secret1", missing("username")},
                {"ann", "", "secret1", missing("password")},
                {"ann", "secret1", "", missing("password confirmation")},
                {"an", "secret1", "secret1", tooShort("username", 3)},
                {"ann", "short", "short", tooShort("password", 6)},
                {"ann", "secret1", "secret2", activity.getString(R.string.alert_mismatch_password_message)}});
        // The last row typed a password, so an empty field shows the form cleared it after that
        // failed check.
        assertEquals("", ((EditText) activity.findViewById(R.id.signup_activity_password_edittext)).getText().toString());
    }

    @Test
    public void signUpCreatesAccountAndRegistersPushToken() throws Exception {
        // The push token is preset as if already received, so sign-up must send it on.
        preferences.edit().putString("pushAccessToken", "gcm-signup").commit();
        SignUpActivity activity = launch(SignUpActivity.class);
        type(activity, R.id.signup_activity_username_edittext, "alice");
        type(activity, R.id.signup_activity_password_edittext, "secret1");
        type(activity, R.id.signup_activity_reenterpassword_edittext, "secret1");
        press(activity, R.string.label_ok);
        assertOpened(HomeActivity.class);
        assertEquals("ALICE", preferences.getString("name", null));
        // The stored accessToken must be accepted: the friends list request answers with code 0.
        assertEquals(0, post("friends/list", "name", "ALICE", "accessToken", preferences.getString("accessToken", "")).getInt("code"));
        assertPushReaches("ALICE", "gcm-signup");
    }

    @Test
    public void signUpWithTakenNameShowsItsMessage() throws Exception {
        // Taken under another capitalisation, so the server must match names regardless of case.
        signUp("Alice", "secret1");
        SignUpActivity activity = launch(SignUpActivity.class);
        type(activity, R.id.signup_activity_username_edittext, "alice");
        type(activity, R.id.signup_activity_password_edittext, "other12");
        type(activity, R.id.signup_activity_reenterpassword_edittext, "other12");
        assertOkRefusedWith(activity, R.string.alert_username_already_taken_message, R.id.signup_activity_components_container);
        assertNull(nextStarted());
        assertFalse(preferences.contains("accessToken"));
    }

    @Test
    public void logInFormChecksSendNothing() {
        LoginActivity activity = launch(LoginActivity.class);
        checkForm(activity, new int[] {R.id.login_activity_username_edittext, R.id.login_activity_password_edittext},
                R.id.login_activity_components_container, new String[][] {
                {"", "secret1", missing("username")},
                {"bob", "", missing("password")},
                {"bo", "secret1", tooShort("username", 3)},
                {"bob", "short", tooShort("password", 6)}});
    }

    @Test
    public void logInStoresTokenAndRegistersPushToken() throws Exception {
        signUp("bob", "secret1");
        // tapCount starts at 9 so its reset to 0 on login can be seen.
        preferences.edit().putString("pushAccessToken", "gcm-login").putInt("tapCount", 9).commit();
        LoginActivity activity = launch(LoginActivity.class);
        type(activity, R.id.login_activity_username_edittext, "bob");
        type(activity, R.id.login_activity_password_edittext, "secret1");
        ((EditText) activity.findViewById(R.id.login_activity_password_edittext)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // Reached through the Go action of the password field, with no OK press.
        assertOpened(HomeActivity.class);
        assertEquals("BOB", preferences.getString("name", null));
        assertEquals(0, preferences.getInt("tapCount", -1));
        assertEquals(0, post("friends/list", "name", "BOB", "accessToken", preferences.getString("accessToken", "")).getInt("code"));
        assertPushReaches("BOB", "gcm-login");
    }

    @Test
    public void logInWithWrongPasswordShowsLoginFailed() throws Exception {
        signUp("bob", "secret1");
        LoginActivity activity = launch(LoginActivity.class);
        type(activity, R.id.login_activity_username_edittext, "bob");
        type(activity, R.id.login_activity_password_edittext, "wrong12");
        // The wrong password has seven characters and passes the local check of six, so the
        // refusal must come from the server.
        assertOkRefusedWith(activity, R.string.alert_error_login_failed_message, R.id.login_activity_components_container);
        assertNull(nextStarted());
        assertFalse(preferences.contains("accessToken"));
    }

    @Test
    public void startWhileLoggedInSendsPushTokenAndOpensHome() throws Exception {
        signUp("dave", "secret1");
        logInAs("dave", "secret1");
        // The stored appVersion is matched to the installed versionCode, with a push token saved
        // alongside, as an earlier run of this build would leave them.
        int version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        preferences.edit().putString("pushAccessToken", "gcm-start").putInt("appVersion", version)
                .putInt("tapCount", 7).putBoolean("rememberLater", false).commit();
        launch(InitialActivity.class);
        assertOpened(HomeActivity.class);
        // tapCount starts at 7 and rememberLater at false, so both changes can be seen.
        assertEquals(0, preferences.getInt("tapCount", -1));
        assertTrue(preferences.getBoolean("rememberLater", false));
        // The push token update finishes after home opens, so the test waits for its success line
        // in the BREJAAPP log.
        waitFor(() -> ShadowLog.getLogsForTag("BREJAAPP").stream().anyMatch(l -> l.msg.contains("updated successfully")));
        assertPushReaches("DAVE", "gcm-start");
    }

    @Test
    public void forgotPasswordChecksThenResetsMatchingAccount() throws Exception {
        as(user("carol"), "users/setphonenumber", "phoneNumber", "+5511987654321");
        // The code is the first SMS with every non-digit removed, so that message must hold no
        // other digits.
        as("CAROL", "users/confirmphonenumber", "code", server.smsFor("+5511987654321").get(0).replaceAll("\\D", ""));

        ForgotPasswordActivity activity = launch(ForgotPasswordActivity.class);
        // Minimum lengths are three for the username and eight for the phone number; the last
        // row's number has seven digits.
        checkForm(activity, new int[] {R.id.forgotpassword_activity_username_edittext, R.id.forgotpassword_activity_phonenumber_edittext},
                R.id.forgotpassword_activity_components_container, new String[][] {
                {"", "5511987654321", missing("username")},
                {"carol", "", missing("phone number")},
                {"ca", "5511987654321", tooShort("username", 3)},
                {"carol", "5511987", tooShort("phone number", 8)}});
        // Only the phone field is retyped: the last row left a valid username in place.
        type(activity, R.id.forgotpassword_activity_phonenumber_edittext, "5511987654321");
        ((EditText) activity.findViewById(R.id.forgotpassword_activity_phonenumber_edittext)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(activity::isFinishing);
        List<String> sms = server.smsFor("+5511987654321");
        assertEquals(2, sms.size());
        // The new password is the last space-separated word of the second message.
        String password = sms.get(1).substring(sms.get(1).lastIndexOf(' ') + 1);
        assertEquals(0, post("users/login", "name", "carol", "passwd", password).getInt("code"));
    }

    @Test
    public void forgotPasswordWithOtherPhoneShowsNoMatch() throws Exception {
        signUp("carol", "secret1");
        ForgotPasswordActivity activity = launch(ForgotPasswordActivity.class);
        type(activity, R.id.forgotpassword_activity_username_edittext, "carol");
        type(activity, R.id.forgotpassword_activity_phonenumber_edittext, "5511987654321");
        // This account never set a phone number, so no number can match it.
        assertOkRefusedWith(activity, R.string.alert_error_user_or_phonenumber_dont_match_message,
                R.id.forgotpassword_activity_components_container);
        assertFalse(activity.isFinishing());
    }
}
