/*
 * Registers a new user on the server and reports the outcome under the tag "registerUserRequest".
 * Unlike the other tasks, it sends only the parameters passed to it and adds no stored user
 * parameters. A null result means failure, with errorId set when no network is available or the
 * request throws.
 */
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
 * Task to sign up a new user on the server.
 *
 */
public class SignUpTask extends BaseRequestTask<NameValuePair, Object, Object> {

	private ResultCallback listener;

	/**
	 * You have to provide the current activity.
	 */
	public SignUpTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false);

		this.listener = listener;
	}

	@Override
	protected Object doInBackground(NameValuePair[] params) {
		return performRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRequestResult((JSONObject)result);
	}

	/**
	 * Builds a fresh list from the given parameters only.
	 */
	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// This loop has no null check, so the varargs array must not be null.
		for(NameValuePair param : parametersToAdd) {
			params.add(param);
		}

		// Either failure path sets errorId and returns null.
		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/users/signup.action", params)));
			} catch (Exception e) {
				e.printStackTrace();
				errorId = R.string.alert_error_communicating_server_message;
			}
		else
			errorId = R.string.alert_no_connection_message;

		return null;
	}

	protected JSONObject performRequest(NameValuePair ...params) {
		return sendRequest(params);
	}

	/**
	 * Notifies the listener of the result, or of the error and shows it.
	 */
	protected void onRequestResult( JSONObject response ) {
		// The base result handling runs before the listener is told.
		super.onPostExecute(response);

		if( response != null ) {
			listener.onResult("registerUserRequest", response);
		}
		else {
			listener.onError("registerUserRequest");
			// The listener hears of the failure before the error is shown.
			this.showError();
		}
	}
}
