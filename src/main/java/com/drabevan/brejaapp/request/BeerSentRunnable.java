/*
 * Ends the send-beer feedback for one row. SendBeerRequest posts it 800 ms after a success. It
 * hides the sent label, shows the send button again and only then passes the result to the
 * request's listener under "friendSendRequest".
 */
package com.drabevan.brejaapp.request;

import android.view.View;

import com.drabevan.brejaapp.R;

import org.json.JSONObject;

class BeerSentRunnable implements Runnable {
	final SendBeerRequest owner;
	final JSONObject result;

	BeerSentRunnable(SendBeerRequest owner, JSONObject result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.layout.findViewById(R.id.invitation_activity_sent_label).setVisibility(View.INVISIBLE);
		owner.layout.findViewById(R.id.invitation_activity_send_beer).setVisibility(View.VISIBLE);
		owner.listener.onResult("friendSendRequest", result);
	}
}
