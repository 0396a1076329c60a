/*
 * Sends a notification to the user notification endpoint using credentials read from stored
 * preferences rather than from an activity, so it needs only a Context. The stored name and
 * accessToken values come first, followed by any extra parameters. It overrides no result hook and
 * sets no errorId, so the result goes straight to the base class handling.
 */
package com.drabevan.brejaapp.request;

import android.content.Context;

import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This asynchrounous task is responsible to send a notification (beer alarm) to the server,
 * using the stored user name and access token.
 *
 */
public class SendNotificationTask extends BaseRequestTask<NameValuePair, Object, Object> {

	/**
	 * The context is used to read the stored credentials.
	 */
	public SendNotificationTask(Context context) {
		// Accepts any Context, since no activity methods are used.
		super(context, false);
	}

	@Override
	protected Object doInBackground(NameValuePair[] params) {
		return performRequest(params);
	}

	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		// Reads "name" and "accessToken" on every request, so changes to the stored values apply
		// to the next run.
		PreferenceHelper prefHelper = new PreferenceHelper(context);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", prefHelper.getString("name")));
		params.add(new BasicNameValuePair("accessToken", prefHelper.getString("accessToken")));
		
		if(parametersToAdd != null) {
			for(NameValuePair param : parametersToAdd) {
				params.add(param);
			}
		}
		
		// Without a network no request is made and null is returned.
		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(
						HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/notifications/user/send.action", params))
				);
			} catch (Exception e) {
				// Failures are only printed; the result is null and errorId is left unchanged.
				e.printStackTrace();
			}
		
		return null;
	}
	
	protected JSONObject performRequest(NameValuePair ...params) {
		return sendRequest(params);
	}

}
