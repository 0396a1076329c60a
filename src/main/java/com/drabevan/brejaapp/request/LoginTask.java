package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Task to log an existing user in on the server.
 *
 */
public class LoginTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	/**
	 * Receives the outcome under the key "loginUserRequest".
	 */
	private ResultCallback listener;

	/**
	 * You have to provide the current activity.
	 */
	public LoginTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false);

		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(NameValuePair... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onRequestResult(result);
	}

	/**
	 * Starts from an empty list, so only the caller's pairs (name, passwd) are sent: the user has
	 * no access token yet.
	 */
	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		for(NameValuePair param : parametersToAdd) {
			params.add(param);
		}

		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/users/login.action", params)));
			} catch (Exception e) {
				e.printStackTrace();
				errorId = R.string.alert_error_communicating_server_message;
			}
		else
			errorId = R.string.alert_no_connection_message;

		return null;
	}

	/**
	 * Notifies the listener of the result, or of the error and shows it.
	 */
	protected void onRequestResult( JSONObject response ) {
		super.onPostExecute(response);

		if( response != null ) {
			listener.onResult("loginUserRequest", response);
		}
		else {
			listener.onError("loginUserRequest");
			showError();
		}
	}
}
