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
 * Task to remove the device's push access token of the user from the server when logging out.
 *
 */
public class RemovePushTokenTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	/**
	 * Receives the outcome under the key "userRemovePushAccessTokenRequest".
	 */
	private ResultCallback listener;

	/**
	 * You have to provide the current activity.
	 */
	public RemovePushTokenTask(BaseActivity activity, boolean showProgress, ResultCallback listener) {
		super(activity, showProgress);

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

	private BaseActivity getActivity() {
		return (BaseActivity)context;
	}

	/**
	 * The user's credentials come first, then the caller's pairs (pushAccessToken).
	 */
	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		List<NameValuePair> params = getActivity().buildUserParams();

		for(NameValuePair param : parametersToAdd) {
			params.add(param);
		}

		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/users/removepushaccesstoken.action", params)));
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
			listener.onResult("userRemovePushAccessTokenRequest", response);
		}
		else {
			listener.onError("userRemovePushAccessTokenRequest");
			showError();
		}
	}
}
