/*
 * Posts the user's credentials and the caller's token pair to the push-token registration path
 * with no progress shown, and reports under its key.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;

/**
 * Task to register the device's push access token of the user on the server.
 *
 */
public class RegisterPushTokenTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "registerPushAccessTokenRequest".
	 */
	public RegisterPushTokenTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.backend.example/mobile/users/registerpushaccesstoken.action", "registerPushAccessTokenRequest", listener);
	}
}
