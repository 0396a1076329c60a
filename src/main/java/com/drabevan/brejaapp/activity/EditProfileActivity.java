/*
 * Loads the user's full name and e-mail, lets them be edited and saves them back. onCreate calls
 * loadProfile, which runs UserDetailsRequest, and its "userRetrieveDetailsRequest" result fills
 * the fields. handleOKButton validates and calls saveProfile, which runs UpdateUserTask, and a
 * "userUpdateDetailsRequest" result finishes the screen. Both requests share one loading layout,
 * whose text is set before it is shown, and both report failures to onError.
 */
package com.drabevan.brejaapp.activity;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.UpdateUserTask;
import com.drabevan.brejaapp.request.UserDetailsRequest;
import com.drabevan.brejaapp.util.DialogUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {

	private LinearLayout containerLayout;
	private LinearLayout loadingLayout;
	
	private EditText fullNameField;
	private EditText emailField;
	/**
	 * Message inside the loading layout. It is switched between the loading and saving strings so
	 * one layout serves both requests.
	 */
	private TextView loadingText;
	
	private void setLoading(boolean loading) {
		if (loading) {
			containerLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			containerLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void loadProfile() {	
		loadingText.setText(getString(R.string.editprofile_activity_loading_text_loading));
		setLoading(true);
	
		UserDetailsRequest request = new UserDetailsRequest(this, this);
		request.execute(new NameValuePair[0]);
	}
	
	/**
	 * The full name is sent upper-cased and the e-mail as typed, under "fullName" and "email".
	 */
	private void saveProfile() {
		loadingText.setText(getString(R.string.editprofile_activity_loading_text_saving));
		setLoading(true);
	
		UpdateUserTask task = new UpdateUserTask(this, this);
		task.execute(new BasicNameValuePair("fullName", fullNameField.getText().toString().toUpperCase()),
					new BasicNameValuePair("email", emailField.getText().toString()));
		
	}
	
	/**
	 * A failure of either request just shows the form again. After a failed load the fields keep
	 * whatever they held.
	 */
	@Override
	public void onError(String requestName) {
		setLoading(false);
	}
	
	@Override
	public void onResult(String requestName, JSONObject obj) {
		if (requestName.equals("userUpdateDetailsRequest")) {
			setLoading(false);
			finish();
			
		} else if (requestName.equals("userRetrieveDetailsRequest")) {
			
			setLoading(false);
			
			try {
				// A response without "user" leaves the fields untouched. A missing "fullName" or
				// "email" key throws a JSONException that is only logged. Because fullName is set
				// first, it may already be filled when reading email fails.
				if (obj.has("user")) {
					JSONObject user = obj.getJSONObject("user");
				    
					fullNameField.setText(user.getString("fullName"));
				    emailField.setText(user.getString("email"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * RESULT_OK is set whether or not anything was saved, so the result alone does not show a save
	 * from backing out.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);			
		super.finish();
	}
	
	@Override
	public void handleOKButton(View view) {
		if (fullNameField.getText().toString().isEmpty()) {
			
			DialogUtils.createStringMessageDialog(
				EditProfileActivity.this, 
				R.string.alert_missing_information_title, 
				String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_fullname)), 
				R.string.alert_button_ok).show();
			
			fullNameField.requestFocus();
		} else if (emailField.getText().toString().isEmpty()) {
			
			DialogUtils.createStringMessageDialog(
				EditProfileActivity.this, 
				R.string.alert_missing_information_title, 
				String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_email)), 
				R.string.alert_button_ok).show();
			
			emailField.requestFocus();
			
		} else if (fullNameField.getText().length() < 3) {
			
			DialogUtils.createStringMessageDialog(
				EditProfileActivity.this, 
				R.string.alert_min_characters_title, 
				String.format(getString(R.string.alert_min_characters_message), getString(R.string.field_name_fullname), 3), 
				R.string.alert_button_ok).show();
			
			fullNameField.requestFocus();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
			
			DialogUtils.createStringMessageDialog(
					this,
					R.string.alert_error_invalid_email_title,
					getString(R.string.alert_error_invalid_email_message),
					R.string.alert_button_ok).show();
			
			emailField.requestFocus();
		} else {
			hideKeyboard();
			saveProfile();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.editprofile_layout);
		
		containerLayout = (LinearLayout) findViewById(R.id.editprofile_activity_components_container);
		loadingLayout = (LinearLayout) findViewById(R.id.editprofile_activity_loading_container);
		fullNameField = (EditText) findViewById(R.id.editprofile_activity_fullname_edittext);
		emailField = (EditText) findViewById(R.id.editprofile_activity_email_edittext);
		loadingText = (TextView) findViewById(R.id.editprofile_activity_loading_container_textview);
		
		emailField.setOnEditorActionListener(new OkEditorActionListener(this));
		trackScreen("EditProfile Screen");
		// Loading starts at once, so the form stays hidden behind the loading layout until the
		// first response or error.
		loadProfile();
	}
}
