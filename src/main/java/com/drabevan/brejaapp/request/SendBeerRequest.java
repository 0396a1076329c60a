/*
 * Sends a beer notification for one row of the invitation screen and drives that row's views.
 * onPreExecute hides the send button and shows a progress bar. doInBackground posts the user
 * parameters plus the given pairs, and onRequestFinished hides the progress bar. On success the
 * sent label shows, and BeerSentRunnable runs 800 ms later to restore the button and call the
 * listener. On failure the button returns at once, and onError and showError are called.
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

public class SendBeerRequest extends BaseRequestTask<NameValuePair, Object, Object> {

	/**
	 * Package-private so BeerSentRunnable can reach the row's views and the listener.
	 */
	RelativeLayout layout;
	ResultCallback listener;
	
	private BaseActivity getBaseActivity() {
		return (BaseActivity) context;
	}
	
	public SendBeerRequest(BaseActivity activity, RelativeLayout layout, ResultCallback listener) {
		super(activity, false);
		this.layout = layout;
		this.listener = listener;
	}
	
	/**
	 * Appends the given pairs to the list returned by buildUserParams. A missing network or any
	 * exception yields null, with errorId naming the message to show.
	 */
	private JSONObject sendRequest(NameValuePair... arguments) {
		List<NameValuePair> params = getBaseActivity().buildUserParams();
		
		if (arguments != null) {
			for (NameValuePair param : arguments) {
				params.add(param);
			}
		}	
		
		if (NetworkUtils.isNetworkAvailable(context)) {
			try {
				HttpRequestData data = new HttpRequestData("https://api.app-service.example/mobile/notifications/group/send.action", params);
				return parseResponse(HttpUtils.sendRequest(data));
			} catch (Exception e) {
				e.printStackTrace();
				errorId = R.string.alert_error_communicating_server_message;
				return null;
			}
		} else {
			errorId = R.string.alert_no_connection_message;
			return null;
		}
	}

    protected JSONObject executeRequest(NameValuePair... nameValuePairs) {
        return sendRequest(nameValuePairs);
    }

	protected void onRequestFinished(JSONObject result) {
		layout.findViewById(R.id.invitation_activity_progressbar).setVisibility(View.INVISIBLE);
		super.onPostExecute(result);
		
		// The listener's onResult is delayed by 800 ms, while onError on the failure path is
		// immediate.
		if (result != null) { 
			layout.findViewById(R.id.invitation_activity_sent_label).setVisibility(View.VISIBLE);
			new Handler().postDelayed(new BeerSentRunnable(this, result), 800);
		} else { 
			layout.findViewById(R.id.invitation_activity_send_beer).setVisibility(View.VISIBLE);
			listener.onError("friendSendRequest");
			showError();
		}
	}

    @Override
    protected Object doInBackground(NameValuePair[] params) {
        return executeRequest(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onRequestFinished((JSONObject) result);
    }

    @Override
	protected void onPreExecute() {		
		super.onPreExecute();
		layout.findViewById(R.id.invitation_activity_send_beer).setVisibility(View.INVISIBLE);
		layout.findViewById(R.id.invitation_activity_progressbar).setVisibility(View.VISIBLE);
	}	
}
