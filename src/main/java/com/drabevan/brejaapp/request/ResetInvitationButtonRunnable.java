package com.drabevan.brejaapp.request;

import android.view.View;

import com.drabevan.brejaapp.R;

import org.json.JSONObject;

/**
 * This class hides the sent label, shows the send button again and notifies the listener.
 */
class ResetInvitationButtonRunnable implements Runnable {
	final SendInvitationTask task;
	final JSONObject response;
	
	ResetInvitationButtonRunnable(SendInvitationTask task, JSONObject response) {
		this.task = task;
		this.response = response;
	};
	
	/**
	 * Reverses the success state from SendInvitationTask.onRequestResult, then delivers the
	 * response the task received.
	 */
	@Override
	public void run() {
		task.layout.findViewById(R.id.invitation_activity_sent_label).setVisibility(View.INVISIBLE);
		task.layout.findViewById(R.id.invitation_activity_send_beer).setVisibility(View.VISIBLE);
		task.listener.onResult("friendSendRequest", response);
	} 	
}
