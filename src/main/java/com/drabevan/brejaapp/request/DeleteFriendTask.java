/*
 * Removes a friend or a group in the background while a loading dialog is shown, then reports to a
 * ResultCallback under friendDeleteRequest. The activity's user parameters come first, then the
 * caller's pairs. Any friendName value containing '#' sends the request to the group delete
 * endpoint instead of the friend one.
 */
package com.drabevan.brejaapp.request;

import android.app.Dialog;
import android.content.Context;

import com.drabevan.brejaapp.R;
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
*
* Asynctask que envia uma requisicao de remocao de um amigo ou grupo para o servidor e trata a resposta
* recebida.
*
* 
*/
public class DeleteFriendTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	private ResultCallback responseHandler;

	public DeleteFriendTask(BaseActivity activity,
			ResultCallback responseHandler) {
		super(activity, true);
		this.responseHandler = responseHandler;
	}

	private BaseActivity getActivity() {
		return (BaseActivity) context;
	}

	/**
	 * Runs on the worker thread and returns null on failure, leaving errorId to explain it: no
	 * network, an exception while sending, or a server code mapped by parseResponse.
	 */
	private JSONObject postRequest(NameValuePair... params) {
		JSONObject jsonResult = null;
		List<NameValuePair> nameValuePairs = getActivity().buildUserParams();
		String urlString = "https://api.app.example/mobile/friends/delete.action";
		if (params != null) {
			for (NameValuePair nvp : params) {
				// group names contain '#'
				if (nvp.getName().equals("friendName")
						&& nvp.getValue().contains("#")) {
					urlString = "https://api.app.example/mobile/friends/group/delete.action";
				}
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
				this.errorId = R.string.alert_error_communicating_server_message;
			}
		} else {
			this.errorId = R.string.alert_no_connection_message;
		}
		return jsonResult;
	}

	@Override
	protected Dialog createLoadingDialog(Context context) {
		return DialogUtils.createProgressDialog(context,
				R.string.async_loading_delete_user_request);
	}

	protected JSONObject runRequest(NameValuePair... params) {
		return postRequest(params);
	}

	/**
	 * The override of onPostExecute does not call super, so this base call is what dismisses the
	 * loading dialog. The callback runs before the error toast.
	 */
	protected void handleResponse(JSONObject response) {
		super.onPostExecute(response);
		if (response != null) {
			responseHandler.onResult("friendDeleteRequest", response);
		} else {
			responseHandler.onError("friendDeleteRequest");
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

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
