/*
 * Posts the user's credentials and the caller's pairs to the invitation-details path with no
 * progress shown, and passes the JSON answer or an error to the listener.
 */
package com.drabevan.brejaapp.http.task;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.UserRequestTask;

/**
 * Task to get the details of one invitation from the server.
 *
 */
public class InvitationDetailsRequestTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "invitationDetailsRequest".
	 */
	public InvitationDetailsRequestTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.backend.example/mobile/invitations/details.action", "invitationDetailsRequest", listener);
	}
}
