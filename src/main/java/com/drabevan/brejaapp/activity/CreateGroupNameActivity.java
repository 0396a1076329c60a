/*
 * Asks for a group name and creates the group with CreateGroupTask, using the member list that
 * CreateGroupListActivity put in the "friend_group_list" extra. handleOKButton rejects an empty
 * name; otherwise sendCreateGroupRequest shows the loading layout and runs the task. A
 * "createGroupRequest" result goes through ActivityUtils.startActivityAndFinish to HomeActivity.
 * An error only brings the form back.
 */
package com.drabevan.brejaapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.CreateGroupTask;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateGroupNameActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {

	private LinearLayout containerLayout;
	private LinearLayout loadingLayout;
	
	private EditText groupNameField;
	
	private void setLoading(boolean loading) {
		if (loading) {
			containerLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			containerLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds one "groupName" pair, then one "friendsGroup" pair per member, repeating that key.
	 * The name is upper-cased and prefixed with "#", so "beer" is sent as "#BEER". The loop relies
	 * on the intent carrying "friend_group_list".
	 */
	private void sendCreateGroupRequest() {
		setLoading(true);
	
		CreateGroupTask task = new CreateGroupTask(this, this);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		List<String> selectedFriends = getIntent().getStringArrayListExtra("friend_group_list");
		
		nvps.add(new BasicNameValuePair("groupName", "#" + groupNameField.getText().toString().toUpperCase()));
		
		for (String friend : selectedFriends) {
			nvps.add(new BasicNameValuePair("friendsGroup", friend));
		}
		task.execute(nvps.toArray(new BasicNameValuePair[nvps.size()]));
	}
	
	/**
	 * The typed group name stays in the field, so the user can retry after a failure.
	 */
	@Override
	public void onError(String requestName) {
		setLoading(false);
	}

	@Override
	public void onResult(String requestName, JSONObject obj) {
		if (requestName.equals("createGroupRequest")) {
			ActivityUtils.startActivityAndFinish(this, HomeActivity.class);
		}
	}
	
	@Override
	public void handleOKButton(View view) {
		if (groupNameField.getText().toString().isEmpty()) {
			DialogUtils.createStringMessageDialog(
					this,
					R.string.alert_missing_information_title,
					String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_groupname)),
					R.string.alert_button_ok).show();
			groupNameField.requestFocus();
		} else {		
			sendCreateGroupRequest();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.create_group_name_activity);
		
		containerLayout = (LinearLayout) findViewById(R.id.create_group_name_activity_components_container);
		loadingLayout = (LinearLayout) findViewById(R.id.create_group_name_activity_loading_container);
		
		groupNameField = (EditText) findViewById(R.id.create_group_name_activity_groupname_edittext);	
		groupNameField.setOnEditorActionListener(new OkEditorActionListener(this));
		
		trackScreen("CreateGroupName Screen");
		
	}
}
