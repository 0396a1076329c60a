/*
 * Runs one POST in the background: doInBackground calls sendRequest, which checks the network,
 * starts from buildParams, appends the caller's pairs and parses the reply. onPostExecute hands
 * the result to onRequestResult, which notifies the listener under requestName. Subclasses change
 * the request by overriding buildParams and the outcome by overriding onRequestResult.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Task to post the user's credentials and the caller's pairs to one server path, and to notify the
 * listener under one key. The tasks that differ only in path and key extend it.
 *
 */
public class UserRequestTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	private String url;

	private String requestName;

	private ResultCallback listener;

	/**
	 * You have to provide the current activity.
	 */
	public UserRequestTask(BaseActivity activity, boolean showProgress, String url, String requestName, ResultCallback listener) {
		super(activity, showProgress);

		this.url = url;
		this.requestName = requestName;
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
	 * The pairs sent before the caller's: the user's credentials.
	 */
	protected List<NameValuePair> buildParams() {
		return ((BaseActivity)context).buildUserParams();
	}

	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		if(NetworkUtils.isNetworkAvailable(context))
			try {
				// The list from buildParams is extended in place, so every override must return a
				// list that accepts add.
				List<NameValuePair> params = buildParams();

				for(NameValuePair param : parametersToAdd) {
					params.add(param);
				}

				return parseResponse(HttpUtils.sendRequest(new HttpRequestData(url, params)));
			} catch (Exception e) {
				e.printStackTrace();
				errorId = R.string.alert_error_communicating_server_message;
			}
		else
			errorId = R.string.alert_no_connection_message;

		// Null is the only failure signal onRequestResult sees; errorId records which case it was,
		// no connection or a failed exchange, and any exception on the way, including in parsing,
		// counts as the second.
		return null;
	}

	/**
	 * Notifies the listener of the result, or of the error and shows it.
	 */
	protected void onRequestResult( JSONObject response ) {
		// BaseRequestTask's onPostExecute runs only through this call, so an override of
		// onRequestResult that leaves it out skips it.
		super.onPostExecute(response);

		if( response != null ) {
			listener.onResult(requestName, response);
		}
		else {
			listener.onError(requestName);
			showError();
		}
	}
}
