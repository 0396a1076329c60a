/*
 * Lists the user's invitations. onCreate binds an adapter to the list, then starts a
 * pending-replies request and the invitations request. onResume starts the invitations request
 * again, so a fresh launch sends it twice. Every reply passes through onResult, which rebuilds the
 * rows only for the invitations request and always hides the loader. Tapping a row opens
 * InvitationDetailActivity with that row's id.
 */
package com.drabevan.brejaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.json.InvitationsParser;
import com.drabevan.brejaapp.http.task.InvitationsAllRequestTask;
import com.drabevan.brejaapp.http.task.UserPendingRepliesRequestTask;
import com.drabevan.brejaapp.component.InvitationListAdapter;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.model.Invitation;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationListActivity extends BaseNavigationActivity implements ResultCallback<JSONObject>{

	ListView listView;
	InvitationListAdapter invitationAdapter;
	
	/**
	 * The activity is the callback, so the reply arrives in onResult.
	 */
	private void loadInvitations(){
		InvitationsAllRequestTask invitationsTask = new InvitationsAllRequestTask(InvitationListActivity.this, this);
		invitationsTask.execute();
	}
	
	@Override
	public void onError(String reqName) {
		findViewById(R.id.invitation_list_loading_container).setVisibility(View.INVISIBLE);
		DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
	}
	
	@Override
	public void onResult(String reqName, JSONObject response) {
		// Any other request name skips parsing and only hides the loader at the end.
		if (reqName.equals("invitationPlacesAllRequest")){
			try {
				List<Invitation> invitations = new InvitationsParser().parseInvitations(response);
				
				// Every result replaces all rows. An empty one shows the "no invitation" view, a
				// non-empty one hides it.
				invitationAdapter.clearInvitations();
				if (invitations.size() > 0){
					findViewById(R.id.invitation_no_invitation_found).setVisibility(View.INVISIBLE);
					invitationAdapter.addInvitations(invitations);
					invitationAdapter.notifyDataSetChanged();
				}
				else{
					findViewById(R.id.invitation_no_invitation_found).setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				findViewById(R.id.invitation_list_loading_container).setVisibility(View.INVISIBLE);
				DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
			} catch (ParseException e) {
				e.printStackTrace();
				findViewById(R.id.invitation_list_loading_container).setVisibility(View.INVISIBLE);
				DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
			}
		}
		
		// Runs after success, failure or an unmatched request name, so every reply clears the
		// loader.
		findViewById(R.id.invitation_list_loading_container).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * v is the tapped row. Its hidden invitation_id text becomes the "invitation_id" extra that
	 * the detail screen loads.
	 */
	public void handleInviteDetails(View v){
		TextView idText = (TextView)v.findViewById(R.id.invitation_id);
		Intent intent = new Intent(InvitationListActivity.this, InvitationDetailActivity.class);
		intent.putExtra("invitation_id", idText.getText().toString());
		ActivityUtils.startIntentWithAnimation(InvitationListActivity.this, false, intent, false);
	}
	
	@Override
	public void handleOKButton(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.invitation_activity);
		
		listView = ((ListView)findViewById(R.id.invitation_activity_list));
		
		invitationAdapter = new InvitationListAdapter(this);
		listView.setAdapter(invitationAdapter);
		
		UserPendingRepliesRequestTask pendingRepliesTask = new UserPendingRepliesRequestTask(InvitationListActivity.this, this);
		pendingRepliesTask.execute();
		
		// Android calls onResume after onCreate, so this and the onResume call both run on launch.
		// Because each reply replaces all rows, the last reply decides what is shown.
		loadInvitations();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back, for example after returning from the detail
		// screen.
		loadInvitations();
	}
}
