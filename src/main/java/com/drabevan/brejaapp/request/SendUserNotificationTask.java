package com.drabevan.brejaapp.request;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This asynchronous task is responsible to send a notification to a specified user.
 *
 */
public class SendUserNotificationTask extends BaseRequestTask<NameValuePair, Object, Object> {

	/**
	 * These fields are package-private so that ResetUserSendButtonRunnable can reach the row views
	 * and the listener.
	 */
	RelativeLayout layout;
	ResultCallback listener;

	/**
	 * You have to provide the user row layout (due the progress bar animation)
	 */
	public SendUserNotificationTask(BaseActivity activity, RelativeLayout layout, ResultCallback listener) {
		super(activity, false);
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The send button stays hidden while the request runs. It becomes visible again on every
		// outcome: at once on error, after the delay on success.
		layout.findViewById(R.id.home_activity_user_row_user_button).setVisibility(View.INVISIBLE);
		layout.findViewById(R.id.home_activity_user_row_user_progressbar).setVisibility(View.VISIBLE);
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

	/**
	 * A friendName value containing "#" switches to the group endpoint, e.g. "a#b" goes to the
	 * group URL. The switch is one-way, so later pairs never switch back. Every pair is still
	 * sent.
	 */
	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		List<NameValuePair> params = getActivity().buildUserParams();
		String urlToLaunchNotification = "https://api.backend.example/mobile/notifications/user/send.action";

		if(parametersToAdd != null) {
			for(NameValuePair param : parametersToAdd) {
				if (param.getName().equals("friendName")) {
					if(param.getValue().contains("#"))
						urlToLaunchNotification = "https://api.backend.example/mobile/notifications/group/send.action";
				}
				params.add(param);
			}
		}
		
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

	/**
	 * This method process the response received from the server after notification's dispatching and
	 * makes the correct showing the proper GUI animations. In the case of error it shows a dialog
	 * with the correct error message.
	 * @param result The response received from the server.
	 */
	protected void onRequestResult(JSONObject result) {
		// The progress bar is hidden before branching, so it never stays up on either outcome.
		layout.findViewById(R.id.home_activity_user_row_user_progressbar).setVisibility(View.INVISIBLE);

		super.onPostExecute(result);

		if( result != null ) {
			/* show the sent label, then a timed runnable makes the send button visible again */
			layout.findViewById(R.id.home_activity_user_row_user_sent_label).setVisibility(View.VISIBLE);

			try {
				// The name added to the response is read from the row button's text, not from the
				// sent parameters. If put fails, the response is still delivered without it.
				result.put("friendName", ((Button)layout.findViewById(R.id.home_activity_user_row_user_button)).getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// onPostExecute runs on the UI thread, so this Handler posts back to it. The listener
			// gets onResult only after 800 ms.
			new Handler().postDelayed(new ResetUserSendButtonRunnable(this, result), 800);
		}
		else {
			layout.findViewById(R.id.home_activity_user_row_user_button).setVisibility(View.VISIBLE);
			listener.onError("friendSendRequest");
			showError();
		}
	}
}
