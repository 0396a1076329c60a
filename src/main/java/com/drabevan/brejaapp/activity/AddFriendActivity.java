/*
 * Lets the user type a friend's username, checks it locally and sends it through AddFriendTask,
 * then reports the outcome to the calling screen through the activity result. handleOKButton
 * validates the name and calls sendFriendRequest, which hides the form behind the loading layout
 * while AddFriendTask calls back onResult or onError on this activity. A "friendAddRequest" result
 * sets added and finishes. handleFindFriendsButton sets findFriendsSelected and finishes. finish
 * turns whichever flag is set into a result extra.
 */
package com.drabevan.brejaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.AddFriendTask;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddFriendActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {
	
	private LinearLayout containerLayout;
	private LinearLayout loadingLayout;
			
	private EditText nameField;
	
	private boolean added;
	private boolean findFriendsSelected;
	
	/**
	 * Swaps the form and the loading layout. INVISIBLE keeps both views laid out, so the screen
	 * does not shift when they swap.
	 */
	private void setLoading(boolean loading) {
		if (loading) {
			containerLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			containerLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void sendFriendRequest() {
		setLoading(true);
	
		AddFriendTask task = new AddFriendTask(this, this);
		// The name is sent upper-cased, as handleOKButton compares it with the stored name.
		task.execute(new BasicNameValuePair("friendName", nameField.getText().toString().toUpperCase()));
	}
	
	public EditText getNameField() {
		return nameField;
	}
	
	/**
	 * A failed request only brings the form back, and the typed name stays in the field for
	 * another try.
	 */
	@Override
	public void onError(String requestName) {
		setLoading(false);
	}
	
	@Override
	public void onResult(String requestName, JSONObject obj) {
		if (requestName.equals("friendAddRequest")) {
			added = true;
			finish();
		}
	}

	/**
	 * RESULT_OK is set in every branch, so the caller tells outcomes apart by extras.
	 * "addfriend_key" means a friend was added. Otherwise "addfriend_findfriends_key" means the
	 * find-friends button was pressed. Otherwise there are no extras. added wins if both flags are
	 * set.
	 */
	@Override
	public void finish() {
		if (added) {
			Intent intent = new Intent();
			intent.putExtra("addfriend_key", added);
			setResult(RESULT_OK, intent);			
		} else if (findFriendsSelected) {
			Intent intent = new Intent();
			intent.putExtra("addfriend_findfriends_key", findFriendsSelected);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK);
		}
		
		super.finish();
	}
	
	public void handleFindFriendsButton(View view) {
		findFriendsSelected = true;
		finish();
	}
	
	/**
	 * Checks run in order, and the first failure shows its dialog, refocuses the field and stops.
	 * The name must not be empty. It must have at least 3 characters by raw length, so "ab" fails
	 * and "abc" passes. Its upper-cased text must not equal the stored "name" preference, so
	 * typing "abc" when "ABC" is stored is refused as adding oneself.
	 */
	@Override
	public void handleOKButton(View view) {
		if (nameField.getText().toString().isEmpty()) {
			DialogUtils.createStringMessageDialog(
					this,
					R.string.alert_missing_information_title,
					String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_username)),
					R.string.alert_button_ok).show();
			nameField.requestFocus();
			
		} else if (nameField.getText().length() < 3) {
			
			DialogUtils.createStringMessageDialog(
				AddFriendActivity.this, 
				R.string.alert_min_characters_title, 
				String.format(getString(R.string.alert_min_characters_message), getString(R.string.field_name_username), 3), 
				R.string.alert_button_ok).show();
			
			nameField.requestFocus();
			
		} else if (nameField.getText().toString().toUpperCase().equals(new PreferenceHelper(this).getString("name"))) {
			
			DialogUtils.createMessageDialog(
					AddFriendActivity.this, 
					R.string.alert_error_add_myself_title, 
					R.string.alert_error_add_myself_message, 
					R.string.alert_button_ok).show();
			
			nameField.requestFocus();
		} else {		
			sendFriendRequest();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addfriend_activity);
		
		containerLayout = (LinearLayout) findViewById(R.id.addfriend_activity_components_container);
		loadingLayout = (LinearLayout) findViewById(R.id.addfriend_activity_loading_container);
		
		nameField = (EditText) findViewById(R.id.addfriend_activity_friendname_edittext);
		nameField.setOnEditorActionListener(new OkEditorActionListener(this));
		
		trackScreen("AddFriend Screen");		
		
		// Both flags start false, so leaving by back, which calls finish, returns no extras.
		added = false;
		findFriendsSelected = false;
	}
}
