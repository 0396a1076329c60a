/*
 * Sign-up screen that validates the form, creates the account with SignUpTask, then registers the
 * stored push token with RegisterPushTokenTask before opening HomeActivity. Both tasks report back
 * through onResult and onError by task name, and the second request starts only from the first
 * one's result. setLoading swaps the form for the loading panel, whose text names the running
 * step; any error brings the form back.
 */
package com.drabevan.brejaapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.RegisterPushTokenTask;
import com.drabevan.brejaapp.request.SignUpTask;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {
    private LinearLayout formContainer;
    private LinearLayout loadingContainer;
    private TextView loadingText;

    private EditText usernameField;

    private EditText passwordField;

    private EditText reenterPasswordField;

    /**
     * Sends the username as typed; it is uppercased only when stored after success, not in the
     * request.
     */
    private void createUser() {
        loadingText.setText(getString(R.string.signup_activity_loading_text_creatinguser));

        setLoading(true);

        new SignUpTask(this, this)
        .execute(
                new BasicNameValuePair("name", usernameField.getText().toString()),
                new BasicNameValuePair("passwd", passwordField.getText().toString()),
                new BasicNameValuePair("locale", getString(R.string.async_user_locale))
        );
    }

    /**
     * INVISIBLE, unlike GONE, keeps each hidden panel's space in the layout.
     */
    private void setLoading(boolean loading) {
        if(loading) {
            formContainer.setVisibility(View.INVISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
        }
        else {
            formContainer.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The token comes from the pushAccessToken preference, which GcmRegisterTask writes after a
     * successful registration.
     */
    private void registerPushToken() {
        loadingText.setText(getString(R.string.signup_activity_loading_text_registeringtoken));

        setLoading(true);

        new RegisterPushTokenTask(this, this)
        .execute(
                new BasicNameValuePair("pushAccessToken", getPreference("pushAccessToken"))
        );
    }

    @Override
    public void onError(String taskName) {
        setLoading(false);
    }

    @Override
    public void onResult(String taskName, JSONObject result) {
        // Cleared for every result; after the sign-up result, registerPushToken turns loading back
        // on at once for the second step.
        setLoading(false);

        if(taskName.equals("registerUserRequest")) {
            try {
                PreferenceHelper preferences = new PreferenceHelper(this);

                // If accessToken is absent, getString throws JSONException, which skips every
                // write and the push registration, leaving the user on the form.
                preferences.putString("accessToken", result.getString("accessToken"));
                // The stored name is uppercased; for example, "joe" is saved as "JOE".
                preferences.putString("name", usernameField.getText().toString().toUpperCase());
                preferences.putString("locale", getString(R.string.async_user_locale));
                // New counters for the account: tapCount starts at 0 and rememberLater at true,
                // the same keys SettingsActivity removes on logout.
                preferences.putInt("tapCount", 0);
                preferences.putBoolean("rememberLater", true);

                registerPushToken();
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if(taskName.equals("registerPushAccessTokenRequest")) {
            // Reached only after the account was created and the push token registered.
            ActivityUtils.startActivityWithAnimation(this, HomeActivity.class, false, false);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing a dialog and
     * focusing the failing field: empty username, empty password, empty confirmation, username
     * under 3 characters, password under 6, then mismatch. For example, "ab" with "secret1"
     * entered twice fails on the username length.
     */
    @Override
    public void handleOKButton(View view) {
        if(usernameField.getText().toString().isEmpty()) {
            Dialog dialog = DialogUtils.createStringMessageDialog(
                    this,
                    R.string.alert_missing_information_title,
                    String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_username)),
                    R.string.alert_button_ok
            );

            dialog.show();

            usernameField.requestFocus();
        }
        else if(passwordField.getText().toString().isEmpty()) {
            Dialog dialog = DialogUtils.createStringMessageDialog(
                    this,
                    R.string.alert_missing_information_title,
                    String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_password)),
                    R.string.alert_button_ok
            );

            dialog.show();

            passwordField.requestFocus();
        }
        else if(reenterPasswordField.getText().toString().isEmpty()) {
            Dialog dialog = DialogUtils.createStringMessageDialog(
                    this,
                    R.string.alert_missing_information_title,
                    String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_reenterpassword)),
                    R.string.alert_button_ok
            );

            dialog.show();

            reenterPasswordField.requestFocus();
        }
        else if(usernameField.getText().length() < 3) {
            Dialog dialog = DialogUtils.createStringMessageDialog(
                    this,
                    R.string.alert_min_characters_title,
                    String.format(getString(R.string.alert_min_characters_message), getString(R.string.field_name_username), 3),
                    R.string.alert_button_ok
            );

            dialog.show();

            usernameField.requestFocus();
        }
        else if(passwordField.getText().length() < 6) {
            Dialog dialog = DialogUtils.createStringMessageDialog(
                    this,
                    R.string.alert_min_characters_title,
                    String.format(getString(R.string.alert_min_characters_message), getString(R.string.field_name_password), 6),
                    R.string.alert_button_ok
            );

            dialog.show();

            passwordField.requestFocus();
        }
        else if(!passwordField.getText().toString().equals(reenterPasswordField.getText().toString())) {
            Dialog dialog = DialogUtils.createStringMessageDialog(
                    this,
                    R.string.alert_mismatch_password_title,
                    getString(R.string.alert_mismatch_password_message),
                    R.string.alert_button_ok
            );

            dialog.show();

            // Both password fields are cleared on mismatch, so the user retypes both while the
            // username is kept.
            passwordField.setText("");
            reenterPasswordField.setText("");

            passwordField.requestFocus();
        }
        else {
            createUser();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);

        // These views must be found before any handler runs, since setLoading and the validation
        // read these fields.
        formContainer = (LinearLayout)findViewById(R.id.signup_activity_components_container);
        loadingContainer = (LinearLayout)findViewById(R.id.signup_activity_loading_container);
        loadingText = (TextView)findViewById(R.id.signup_activity_loading_container_textview);

        usernameField = (EditText)findViewById(R.id.signup_activity_username_edittext);

        passwordField = (EditText)findViewById(R.id.signup_activity_password_edittext);

        reenterPasswordField = (EditText)findViewById(R.id.signup_activity_reenterpassword_edittext);
        // Editor actions on the last field go to OkEditorActionListener.
        reenterPasswordField.setOnEditorActionListener(new OkEditorActionListener(this));

        trackScreen("Signup Screen");
    }
}
