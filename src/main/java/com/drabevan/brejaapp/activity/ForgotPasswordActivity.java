/*
 * Collects a username and phone number, checks them, then sends a password-reset request and waits
 * for its callback. handleOKButton checks the fields in a fixed order and stops at the first
 * failure, showing a dialog and focusing that field. When every check passes, it hides the
 * keyboard and calls requestPasswordReset, which swaps the form for the loading layout and runs
 * ResetPasswordRequest with this activity as its callback. onError brings the form back so the
 * user can retry; a "resetPasswordUserRequest" result brings it back and closes the activity.
 */
package com.drabevan.brejaapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.ResetPasswordRequest;
import com.drabevan.brejaapp.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {

    // Layouts
    private LinearLayout loadingLayout;
    private LinearLayout containerLayout;

    // Components
    private EditText usernameField;
    private EditText phoneField;

    /**
     * The username is sent upper-cased and the phone digits get a "+" prefix, so "abc" and
     * "12345678" go out as "ABC" and "+12345678".
     */
    private void requestPasswordReset() {
        this.showLoading(true);
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("name", this.usernameField.getText().toString().toUpperCase()));
        p.add(new BasicNameValuePair("phoneNumber", "+" + this.phoneField.getText().toString()));
        // The list becomes an array of exactly its size and is passed to execute as the request's
        // varargs parameters.
        new ResetPasswordRequest(this,this).execute(p.toArray(new NameValuePair[p.size()]));
    }

    /**
     * The two layouts are always toggled as opposites; INVISIBLE rather than GONE keeps the form's
     * space reserved while loading shows.
     */
    private void showLoading(boolean show) {
        if (show) {
            this.containerLayout.setVisibility(View.INVISIBLE);
            this.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            this.containerLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(String requestName) {
        this.showLoading(false);
    }

    @Override
    public void onResult(String requestName, JSONObject response) {
        // Only this request name is handled, so a result under any other name leaves the loading
        // layout showing.
        if (requestName.equals("resetPasswordUserRequest")) {
            this.showLoading(false);
            this.finish();
        }
    }

    // Called when the OK button is clicked
    @Override
    public void handleOKButton(View v) {
        // Emptiness is checked before length, so an empty field gets the missing-information
        // message rather than the minimum-characters one.
        if (this.usernameField.getText().toString().isEmpty()) {
            String message = String.format(this.getString(R.string.alert_missing_information_message), this.getString(R.string.field_name_username));
            DialogUtils.createStringMessageDialog(this, R.string.alert_missing_information_title, message, R.string.alert_button_ok).show();
            this.usernameField.requestFocus();
        } else if (this.phoneField.getText().toString().isEmpty()) {
            String message = String.format(this.getString(R.string.alert_missing_information_message), this.getString(R.string.field_name_phonenumber));
            DialogUtils.createStringMessageDialog(this, R.string.alert_missing_information_title, message, R.string.alert_button_ok).show();
            this.phoneField.requestFocus();
        } else if (this.usernameField.getText().length() < 3) {
            String message = String.format(this.getString(R.string.alert_min_characters_message), this.getString(R.string.field_name_username), 3);
            DialogUtils.createStringMessageDialog(this, R.string.alert_min_characters_title, message, R.string.alert_button_ok).show();
            this.usernameField.requestFocus();
        } else if (this.phoneField.getText().length() < 8) {
            String message = String.format(this.getString(R.string.alert_min_characters_message), this.getString(R.string.field_name_phonenumber), 8);
            DialogUtils.createStringMessageDialog(this, R.string.alert_min_characters_title, message, R.string.alert_button_ok).show();
            this.phoneField.requestFocus();
        } else {
            this.hideKeyboard();
            this.requestPasswordReset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookups below return null.
        this.setContentView(R.layout.forgotpassword_layout);

        // Get layouts
        this.containerLayout = (LinearLayout)this.findViewById(R.id.forgotpassword_activity_components_container);
        this.loadingLayout = (LinearLayout)this.findViewById(R.id.forgotpassword_activity_loading_container);

        // Get components
        this.usernameField = (EditText)this.findViewById(R.id.forgotpassword_activity_username_edittext);
        this.phoneField = (EditText)this.findViewById(R.id.forgotpassword_activity_phonenumber_edittext);

        // Sets on editor action listener to phone number field
        this.phoneField.setOnEditorActionListener(new OkEditorActionListener(this));

        // Analytics
        trackScreen("ForgotPassword Screen");
    }
}
