package com.drabevan.brejaapp.request;

import android.view.View;

import com.drabevan.brejaapp.R;

import org.json.JSONObject;

/**
 * This class hides the sent label, shows the send button again and notifies the listener.
 */
class ResetUserSendButtonRunnable implements Runnable {
	final SendUserNotificationTask task;
	final JSONObject response;
	
	ResetUserSendButtonRunnable(SendUserNotificationTask task, JSONObject response) {
		this.task = task;
		this.response = response;
	};
	
	/**
	 * Undoes the success state set by onRequestResult, then passes on the response, which may
	 * already carry friendName.
	 */
	@Override
	public void run() {
		task.layout.findViewById(R.id.home_activity_user_row_user_sent_label).setVisibility(View.INVISIBLE);
		task.layout.findViewById(R.id.home_activity_user_row_user_button).setVisibility(View.VISIBLE);
		task.listener.onResult("friendSendRequest", response);
	} 	
}
