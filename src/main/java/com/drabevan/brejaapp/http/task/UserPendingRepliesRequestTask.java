/*
 * Posts the user's credentials and the caller's pairs to the pending-replies path with no progress
 * shown, and passes the JSON answer or an error to the listener.
 */
package com.drabevan.brejaapp.http.task;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.UserRequestTask;

/**
 * Task to mark the user's invitations as read on the server.
 *
 */
public class UserPendingRepliesRequestTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "userPendingRepliesRequest".
	 */
	public UserPendingRepliesRequestTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.backend.example/mobile/invitations/pendingreplies.action", "userPendingRepliesRequest", listener);
	}
}
