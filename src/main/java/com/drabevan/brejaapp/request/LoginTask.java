/*
 * Posts the caller's login pairs to the login path and reports the JSON answer under its key.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Task to log an existing user in on the server.
 *
 */
public class LoginTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "loginUserRequest".
	 */
	public LoginTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.backend.example/mobile/users/login.action", "loginUserRequest", listener);
	}

	/**
	 * Starts from an empty list, so only the caller's pairs (name, passwd) are sent: the user has
	 * no access token yet.
	 */
	@Override
	protected List<NameValuePair> buildParams() {
		// A fresh ArrayList is needed, not a fixed empty list, because sendRequest appends the
		// caller's pairs to whatever buildParams returns.
		return new ArrayList<NameValuePair>();
	}
}
