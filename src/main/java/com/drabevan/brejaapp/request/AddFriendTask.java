/*
 * Sends an add-friend request to the server and reports the outcome to a ResultCallback.
 * doInBackground hands its parameters to performRequest, which builds the activity's user
 * parameters plus the extras and posts them to the friends/add endpoint. onPostExecute casts the
 * result and passes it to onRequestResult. A null result means failure, and the inherited errorId
 * field, set inside sendRequest, selects the dialog that showAlertMessage shows.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.AddFriendActivity;
import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Task to send the request to add friend information to the server.
 *
 */
public class AddFriendTask extends BaseRequestTask<NameValuePair, Object, Object> {

	/**
	 * Receives onResult or onError under the tag "friendAddRequest" once the request finishes.
	 */
	private ResultCallback listener;

	/**
	 * You have to provide the current activity (to get access to the user
	 * input).
	 */
	public AddFriendTask(BaseActivity activity, ResultCallback listener) {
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
	 * Relies on context being the BaseActivity passed to the constructor; the cast fails for any
	 * other context.
	 */
	private BaseActivity getActivity() {
		return (BaseActivity)context;
	}

	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		// Starts from the activity's user parameters and appends to that same list, so the list
		// that buildUserParams returns must accept additions.
		List<NameValuePair> params = getActivity().buildUserParams();

		// Guards against an explicit null varargs array; an empty array simply adds nothing.
		if(parametersToAdd != null) {
			for(NameValuePair param : parametersToAdd) {
				params.add(param);
			}
		}

		// Without a network no request is made; errorId records why and the method returns null.
		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/friends/add.action", params)));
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

	@Override
	protected void showAlertMessage( int errorId) {
		// This class never assigns some of these ids itself, such as the unknown-username and
		// exceeded-usage ones, so they must be set elsewhere before this runs. Unmatched ids fall
		// through to the base class.
		if( errorId == R.string.alert_username_doesnot_exist_message ) {
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_username_doesnot_exist_title, R.string.alert_username_doesnot_exist_message, R.string.app_ok).show();
		}
		else if( errorId == R.string.alert_no_connection_message ) {
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_no_connection_title, R.string.alert_no_connection_message, R.string.app_ok).show();
		}
		else if(errorId == R.string.alert_error_communicating_server_message) {
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_error_communicating_server_title, R.string.alert_error_communicating_server_message, R.string.app_ok).show();
		}
		else if(errorId == R.string.alert_error_user_is_already_your_friend_message) {
			// Casts to AddFriendActivity and inserts the name field's text into the message, so
			// this branch assumes the task was started from that activity.
			DialogUtils.createStringMessageDialog(getActivity(), R.string.alert_error_user_is_already_your_friend_title, String.format(getActivity().getString(R.string.alert_error_user_is_already_your_friend_message), ((AddFriendActivity)getActivity()).getNameField().getText().toString()), R.string.app_ok).show();
		}
		else if(errorId == R.string.alert_error_exceededusage_message) {
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_error_exceededusage_title, R.string.alert_error_exceededusage_message, R.string.app_ok).show();
		}
		else {
			super.showAlertMessage( errorId );
		}
	}

	/**
	 * Notifies the listener of the result, or of the error and shows it.
	 */
	protected void onRequestResult( JSONObject response ) {
		// The base result handling runs before the listener is told anything.
		super.onPostExecute(response);

		if( response != null ) {
			listener.onResult("friendAddRequest", response);
		}
		else {
			// The listener hears of the failure before the error dialog is shown.
			listener.onError("friendAddRequest");
			showError();
		}
	}
}
