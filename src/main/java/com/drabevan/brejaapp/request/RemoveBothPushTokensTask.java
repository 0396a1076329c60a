/*
 * Posts the user's credentials followed by an old and a new push token to the token-update path,
 * with no progress, request key or listener. Its empty onRequestResult replaces UserRequestTask's,
 * so the null listener is never called, neither an answer nor a failure is shown, and
 * BaseRequestTask's onPostExecute is not reached either.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.activity.InitialActivity;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Task to replace the user's old push access token with the new one on the server. Nobody listens
 * to the outcome.
 *
 */
public class RemoveBothPushTokensTask extends UserRequestTask {

	private String oldPushAccessToken;
	private String newPushAccessToken;

	public RemoveBothPushTokensTask(InitialActivity activity, String oldPushAccessToken, String newPushAccessToken) {
		super(activity, false, "https://api.backend.example/mobile/users/updatepushaccesstoken.action", null, null);

		this.oldPushAccessToken = oldPushAccessToken;
		this.newPushAccessToken = newPushAccessToken;
	}

	/**
	 * The user's credentials come first, then both tokens.
	 */
	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = super.buildParams();

		params.add(new BasicNameValuePair("oldPushAccessToken", oldPushAccessToken));
		params.add(new BasicNameValuePair("newPushAccessToken", newPushAccessToken));
		return params;
	}

	@Override
	protected void onRequestResult(JSONObject response) {
	}
}
