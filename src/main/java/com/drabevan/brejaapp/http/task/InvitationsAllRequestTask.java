/*
 * Posts the user's credentials and the caller's pairs to the all-invitations path with no progress
 * shown; a listener serving several tasks tells this answer apart only by its key.
 */
package com.drabevan.brejaapp.http.task;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.UserRequestTask;

/**
 * Task to get all the invitations of the user from the server.
 *
 */
public class InvitationsAllRequestTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "invitationPlacesAllRequest".
	 */
	public InvitationsAllRequestTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.backend.example/mobile/invitations/all.action", "invitationPlacesAllRequest", listener);
	}
}
