/*
 * Fetches a group's details in the background, with no loading dialog, by posting the activity's
 * user parameters plus the caller's pairs to the group details endpoint. The JSON result, or the
 * failure, goes to a ResultCallback under detailsGroupRequest. On failure, the message chosen in
 * errorId is shown as a toast.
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
 *
 * Asynctask que envia uma requisicao para receber detalhes de um determinado grupo ao
 * servidor e trata a resposta
 * recebida.
 *
 */
public class GroupDetailsTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	private ResultCallback responseHandler;

	public GroupDetailsTask(BaseActivity activity,
			ResultCallback responseHandler) {
		super(activity, false);
		this.responseHandler = responseHandler;
	}

	private BaseActivity getActivity() {
		return (BaseActivity) context;
	}

	/**
	 * Runs on the worker thread. Caller pairs follow the user parameters. A null return always
	 * means failure, with errorId set here for no network or an exception, or set by parseResponse
	 * for a mapped server code.
	 */
	private JSONObject postRequest(NameValuePair... params) {
		JSONObject jsonResult = null;
		List<NameValuePair> nameValuePairs = getActivity().buildUserParams();
		if (params != null) {
			for (NameValuePair nvp : params) {
				nameValuePairs.add(nvp);
			}
		}
		if (NetworkUtils.isNetworkAvailable(context)) {
			try {
				HttpRequestData requestData = new HttpRequestData("https://api.app.example/mobile/groups/details.action", nameValuePairs);
				jsonResult = parseResponse(HttpUtils.sendRequest(requestData));
			} catch (Exception e) {
				e.printStackTrace();
				this.errorId = R.string.alert_error_communicating_server_message;
			}
		} else {
			this.errorId = R.string.alert_no_connection_message;
		}
		return jsonResult;
	}

	protected JSONObject runRequest(NameValuePair... params) {
		return postRequest(params);
	}

	/**
	 * Base cleanup runs first but does nothing because showProgress is false. On failure, onError
	 * is called and then the toast is shown.
	 */
	protected void handleResponse(JSONObject response) {
		super.onPostExecute(response);
		if (response != null) {
			responseHandler.onResult("detailsGroupRequest", response);
		} else {
			responseHandler.onError("detailsGroupRequest");
			showError();
		}
	}

	@Override
	protected JSONObject doInBackground(NameValuePair... params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleResponse(result);
	}
}
