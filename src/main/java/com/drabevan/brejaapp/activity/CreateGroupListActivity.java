/*
 * Lets the user pick up to 10 friends for a new group and passes them to CreateGroupNameActivity.
 * onResume starts FriendListTask each time the screen comes back. onResult refills
 * CreateGroupAdapter from FriendsParser.parseFriendsWithoutGroup and highlights names already in
 * selectedFriends. Friend buttons call handleFriendButton, which takes each button's label as the
 * friend name and toggles it in selectedFriends. handleOKButton sends the selection plus the
 * current user onward.
 */
package com.drabevan.brejaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.json.FriendsParser;
import com.drabevan.brejaapp.request.FriendListTask;
import com.drabevan.brejaapp.component.CreateGroupAdapter;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupListActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {
	
	private LinearLayout containerLayout;
	private LinearLayout loadingLayout;
		
	private ListView friendListView;
	private CreateGroupAdapter friendAdapter;
	
	/**
	 * Created only in onCreate and kept for the life of the activity, so choices survive the
	 * reload that every onResume triggers and are re-highlighted in the refilled list.
	 */
	private ArrayList<String> selectedFriends;
	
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
	 * A failure hides the loading layout.
	 */
	@Override
	public void onError(String requestName) {
		setLoading(false);
	}
	
	@Override
	public void onResult(String requestName, JSONObject obj) {
		if (requestName.equals("friendListRequest")) {
			try {
				// Cleared first so a reload replaces the rows instead of appending them a second
				// time.
				friendAdapter.clear();
				friendAdapter.addItemsWithHighlight(new FriendsParser().parseFriendsWithoutGroup(obj), false, false, selectedFriends);
				
				setLoading(false);
	
			} catch (JSONException e) {		
				e.printStackTrace();
				DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
			}
		}
	}	
	
	/**
	 * Only Button views are handled. The button's current text is taken as the friend name, so the
	 * label must be the name when it is tapped.
	 */
	public void handleFriendButton(View view) {
		   if (view instanceof Button) {
		       Button btnFriend = (Button) view;
		       String friendName = btnFriend.getText().toString();
		       
		       // A selected name can always be removed; a new one is added while fewer than 10 are
		       // selected, so the list holds at most 10.
		       if (selectedFriends.size() < 10 || selectedFriends.contains(friendName)) {
	
				   if (!selectedFriends.contains(friendName)) {	
					   // A new pick shows the add text at once and hands the button and name to
					   // GroupAddDelayedRunnable to run 800 ms later. selectedFriends is updated
					   // immediately, not after the delay.
					   btnFriend.setText(getResources().getString(R.string.group_add_text));
			
					   new Handler().postDelayed(new GroupAddDelayedRunnable(this, btnFriend, friendName), 800);
				       selectedFriends.add(friendName);
			
				   } else {		
					   // A removal sets white text and the removed label, then hands the button
					   // and name to GroupRemoveDelayedRunnable after 800 ms. The name leaves
					   // selectedFriends at once.
					   btnFriend.setTextColor(getResources().getColor(R.color.white));
					   btnFriend.setText(getResources().getString(R.string.group_removed_text));
			       
					   new Handler().postDelayed(new GroupRemoveDelayedRunnable(this, btnFriend, friendName), 800);
				       selectedFriends.remove(friendName);
				   }
		       } else {
		    	   // Reached only when 10 names are already selected and the tapped name is not
		    	   // one of them.
		    	   DialogUtils.showToast(this, R.string.alert_group_maximum_size_message);
		       }
		   }
	}
	
	@Override
	public void handleOKButton(View view) {
		// With 3 friends selected, the next screen gets 4 names, the last being the stored "name"
		// preference. With none selected, only a toast is shown.
		if (selectedFriends.size() > 0) {
			// The current user is added to a copy of the selection, so a second OK adds it once too
			ArrayList<String> members = new ArrayList<String>(selectedFriends);
			members.add(getPreference("name"));
		
			Intent intent = new Intent(this, CreateGroupNameActivity.class);
			intent.putStringArrayListExtra("friend_group_list", members);
			ActivityUtils.startIntentWithAnimation(this, false, intent, false);
		} else {
			DialogUtils.showToast(this, R.string.alert_group_empty_message);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.create_group_list_activity);
		
		containerLayout = (LinearLayout) findViewById(R.id.create_group_list_activity_components_container);
		loadingLayout = (LinearLayout) findViewById(R.id.create_group_activity_loading_container);
		friendListView = (ListView) findViewById(R.id.create_group_activity_listview_friends);
		
		selectedFriends = new ArrayList<String>();
		friendAdapter = new CreateGroupAdapter(this);
		friendListView.setAdapter(friendAdapter);			
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the first after onCreate, so the list is fetched on
		// start and again after returning from CreateGroupNameActivity.
		super.onResume();
		
		setLoading(true);
		
		FriendListTask task = new FriendListTask(this, this);
		task.execute(new NameValuePair[0]);
	}
}
