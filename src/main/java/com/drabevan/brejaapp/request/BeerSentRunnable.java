package com.drabevan.brejaapp.request;

import android.view.View;

import com.drabevan.brejaapp.R;

import org.json.JSONObject;

/**
 * Delayed success step. It hides the sent label, shows the send button again, then reports the
 * result.
 */
class BeerSentRunnable implements Runnable {
	final SendBeerRequest owner;
	final JSONObject result;

	BeerSentRunnable(SendBeerRequest sendbeerrequest, JSONObject jsonobject) {
		owner = sendbeerrequest;
		result = jsonobject;
	}

	@Override
	public void run() {
		owner.layout.findViewById(R.id.invitation_activity_sent_label).setVisibility(View.INVISIBLE);
		owner.layout.findViewById(R.id.invitation_activity_send_beer).setVisibility(View.VISIBLE);
		owner.listener.onResult("friendSendRequest", result);
	}
}
