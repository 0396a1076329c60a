/*
 * Blocks a user in the background with no loading dialog and no callback. It reads name and
 * accessToken from PreferenceHelper rather than from an activity, so any Context works. It always
 * posts to the user block endpoint, whatever pairs are passed.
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
 *
 * Asynctask que envia uma requisicao de bloqueio para o usuario desejado
 *
 * 
 */
public class BlockUserTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	public BlockUserTask(Context context) {
		super(context, false);
	}

	/**
	 * Returns null when there is no network or when the send or parse fails. onPostExecute is not
	 * overridden, so nothing is shown to the user and the result reaches only a caller that reads
	 * it from the task.
	 */
	private JSONObject postRequest(NameValuePair... params) {
		JSONObject jsonResult = null;
		PreferenceHelper preferenceHelper = new PreferenceHelper(context);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("name", preferenceHelper
				.getString("name")));
		nameValuePairs.add(new BasicNameValuePair("accessToken",
				preferenceHelper.getString("accessToken")));
		String urlString = "https://api.app.example/mobile/friends/user/block.action";
		if (params != null) {
			for (NameValuePair nvp : params) {
				nameValuePairs.add(nvp);
			}
		}
		if (NetworkUtils.isNetworkAvailable(context)) {
			try {
				HttpRequestData requestData = new HttpRequestData(urlString, nameValuePairs);
				jsonResult = parseResponse(HttpUtils
						.sendRequest(requestData));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonResult;
	}

	protected JSONObject runRequest(NameValuePair... params) {
		return postRequest(params);
	}

	@Override
	protected JSONObject doInBackground(NameValuePair... params) {
		return runRequest(params);
	}
}
