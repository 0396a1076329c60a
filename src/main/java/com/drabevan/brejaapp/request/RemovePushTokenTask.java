/*
 * Posts the user's credentials and the caller's pairs to the push-token removal path; unlike its
 * siblings, the caller decides whether progress is shown.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;

/**
 * Task to remove the device's push access token of the user from the server when logging out.
 *
 */
public class RemovePushTokenTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "userRemovePushAccessTokenRequest".
	 */
	public RemovePushTokenTask(BaseActivity activity, boolean showProgress, ResultCallback listener) {
		super(activity, showProgress, "https://api.backend.example/mobile/users/removepushaccesstoken.action", "userRemovePushAccessTokenRequest", listener);
	}
}
