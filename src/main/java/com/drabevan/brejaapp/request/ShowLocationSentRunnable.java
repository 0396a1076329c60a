package com.drabevan.brejaapp.request;

import android.view.View;

import com.drabevan.brejaapp.R;

import org.json.JSONObject;

/**
 * This class is responsible to show the sent label to the user and notify the listener.
 */
class ShowLocationSentRunnable implements Runnable {
	final SendLocationNotificationTask task;
	final JSONObject response;
	
	ShowLocationSentRunnable(SendLocationNotificationTask task, JSONObject response) {
		this.task = task;
		this.response = response;
	};

	/**
	 * Shows the sent title, then delivers the response. It hides nothing that onPreExecute made
	 * visible.
	 */
	@Override
	public void run() {
		task.layout.findViewById(R.id.location_activity_sent_title).setVisibility(View.VISIBLE);
		task.listener.onResult("notificationWithLocationRequest", response);
	} 
}
