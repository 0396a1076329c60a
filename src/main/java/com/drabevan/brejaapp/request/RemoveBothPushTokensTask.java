package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.InitialActivity;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Task to replace the user's old push access token with the new one on the server. Nobody listens
 * to the outcome.
 *
 */
public class RemoveBothPushTokensTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	private String oldPushAccessToken;
	private String newPushAccessToken;

	public RemoveBothPushTokensTask(InitialActivity activity, String oldPushAccessToken, String newPushAccessToken) {
		super(activity, false);

		this.oldPushAccessToken = oldPushAccessToken;
		this.newPushAccessToken = newPushAccessToken;
	}

	@Override
	protected JSONObject doInBackground(NameValuePair... params) {
		return sendRequest(params);
	}

	private InitialActivity getActivity() {
		return (InitialActivity)context;
	}

	/**
	 * The user's credentials come first, then both tokens and the caller's pairs (none).
	 */
	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		List<NameValuePair> params = getActivity().buildUserParams();

		params.add(new BasicNameValuePair("oldPushAccessToken", oldPushAccessToken));
		params.add(new BasicNameValuePair("newPushAccessToken", newPushAccessToken));

		for(NameValuePair param : parametersToAdd) {
			params.add(param);
		}

		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/users/updatepushaccesstoken.action", params)));
			} catch (Exception e) {
				e.printStackTrace();
				errorId = R.string.alert_error_communicating_server_message;
			}
		else
			errorId = R.string.alert_no_connection_message;

		return null;
	}
}
