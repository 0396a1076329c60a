/*
 * Sends a notification to one user from the invitation screen while animating its send button.
 * onPreExecute swaps the send button for a progress bar, and the request goes through
 * performRequest to the user notification endpoint. onRequestResult hides the progress bar and
 * then takes one of two paths. On success it shows a sent label for 800 ms, after which
 * ResetInvitationButtonRunnable restores the button and reports success; on failure it restores
 * the button at once and reports the error.
 */
package com.drabevan.brejaapp.request;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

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
 * This asynchronous task is responsible to send a notification to a specified user.
 *
 */
public class SendInvitationTask extends BaseRequestTask<NameValuePair, Object, Object> {

	/**
	 * Package-private so ResetInvitationButtonRunnable can reach the views and the listener after
	 * the delay.
	 */
	RelativeLayout layout;
	ResultCallback listener;

	/**
	 * You have to provide the invitation layout (due the progress bar animation)
	 */
	public SendInvitationTask(BaseActivity activity, RelativeLayout layout, ResultCallback listener) {
		super(activity, false);

		this.layout = layout;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		layout.findViewById(R.id.invitation_activity_send_beer).setVisibility(View.INVISIBLE);
		layout.findViewById(R.id.invitation_activity_progressbar).setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground(NameValuePair[] params) {
		return performRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRequestResult((JSONObject)result);
	}

	private BaseActivity getActivity() {
		return (BaseActivity)context;
	}

	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		// Extra parameters are appended to the activity's user parameter list.
		List<NameValuePair> params = getActivity().buildUserParams();

		if(parametersToAdd != null) {
			for(NameValuePair param : parametersToAdd) {
				params.add(param);
			}
		}
		
		// Either failure sets errorId and returns null, which onRequestResult treats as an error.
		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/notifications/user/send.action", params)));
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

	protected void onRequestResult(JSONObject result) {
		// The progress bar is hidden on both outcomes, before the branch.
		layout.findViewById(R.id.invitation_activity_progressbar).setVisibility(View.INVISIBLE);

		super.onPostExecute(result);

		if( result != null ) {
			layout.findViewById(R.id.invitation_activity_sent_label).setVisibility(View.VISIBLE);
			// After 800 ms the runnable hides the sent label, shows the send button and calls
			// onResult with "friendSendRequest". The Handler is bound to the calling thread's
			// looper.
			new Handler().postDelayed(new ResetInvitationButtonRunnable(this, result), 800);
		}
		else {
			// Brings the send button back at once so the user can try again.
			layout.findViewById(R.id.invitation_activity_send_beer).setVisibility(View.VISIBLE);
			listener.onError("friendSendRequest");
			showError();
		}
	}
}
