/*
 * Sends a notification carrying the user's location to either a user or a group, showing progress
 * in the given layout. onPreExecute makes the layout and its progress bar visible. sendRequest
 * picks the endpoint from the friendName parameter and posts it together with the activity's user
 * parameters. onRequestResult hides the progress bar and, on success, schedules
 * ShowLocationSentRunnable, which after 800 ms shows the sent title and calls onResult with
 * "notificationWithLocationRequest".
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
 * This asynchronous task is responsible to send a notification with the current
 * location to a given user.
 *
 */
public class SendLocationNotificationTask extends BaseRequestTask<NameValuePair, Object, Object> {

	/**
	 * Package-private so ShowLocationSentRunnable can use these fields after the delay.
	 */
	ResultCallback listener;
	RelativeLayout layout;

	/**
	 * You have to provide the location layout (due the progress bar animation)
	 */
	public SendLocationNotificationTask(BaseActivity activity, RelativeLayout layout, ResultCallback listener) {
		super(activity, false);

		this.listener = listener;
		this.layout = layout;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The whole layout is made visible here, not only the progress bar.
		layout.setVisibility(View.VISIBLE);
		layout.findViewById(R.id.location_activity_progressbar).setVisibility(View.VISIBLE);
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
		List<NameValuePair> params = getActivity().buildUserParams();
		// The single-user endpoint is the default; only a friendName value containing '#' changes
		// it.
		String urlToLaunchNotification = "https://api.backend.example/mobile/notifications/user/sendwithlocation.action";
		
		if(parametersToAdd != null) {
			for(NameValuePair param : parametersToAdd) {
				// For example, friendName "crew#1" selects the group endpoint while "ana" keeps
				// the user one; the parameter itself is sent in both cases.
				if (param.getName().equals("friendName")) {
					if(param.getValue().contains("#"))
						urlToLaunchNotification = "https://api.backend.example/mobile/notifications/group/sendwithlocation.action";
				} 
				
				params.add(param);
			}
		}
		
		// No network or any exception sets errorId and returns null.
		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData(urlToLaunchNotification, params)));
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
		layout.findViewById(R.id.location_activity_progressbar).setVisibility(View.INVISIBLE);

		super.onPostExecute(result);

		if( result != null ) {
			// post delayed runnable to show the sent label and notify the listener
			new Handler().postDelayed(new ShowLocationSentRunnable(this, result), 800);
		}
		else {
			// No view is reset on failure, so the layout stays visible with its progress bar
			// hidden.
			listener.onError("notificationWithLocationRequest");
			showError();
		}
	}
}
