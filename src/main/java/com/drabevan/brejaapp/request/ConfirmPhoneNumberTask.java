/*
 * Sends a phone confirmation code in the background, with no loading dialog, and reports to a
 * ResultCallback under userConfirmPhoneNumberRequest. The body is the activity's user parameters
 * followed by the caller's pairs. Failures go through showError, which reaches this class's
 * showAlertMessage. As a result, an invalid code, no connection and a server error appear as
 * titled dialogs instead of toasts.
 */
package com.drabevan.brejaapp.request;

import android.app.Dialog;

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
 * Asynctask que envia uma requistacao de verificacao do codigo de confirmacao
 * para o servidor e trata a
 * resposta.
 *
 *
 */
public class ConfirmPhoneNumberTask extends
		BaseRequestTask<NameValuePair, Void, JSONObject> {

	private ResultCallback responseHandler;

	public ConfirmPhoneNumberTask(BaseActivity activity,
			ResultCallback responseHandler) {
		super(activity, false);
		this.responseHandler = responseHandler;
	}

	private BaseActivity getActivity() {
		return (BaseActivity) context;
	}

	/**
	 * Runs on the worker thread. A null return comes with errorId set here for no network or an
	 * exception, or set by parseResponse, for example the invalid-code message.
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
				HttpRequestData requestData = new HttpRequestData(
						"https://api.app.example/mobile/users/confirmphonenumber.action", nameValuePairs);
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

	protected JSONObject runRequest(NameValuePair... params) {
		return postRequest(params);
	}

	/**
	 * Three ids open a modal dialog with a matching title and an OK button. Any other id, such as
	 * the blocked-user message, falls back to the base toast. The activity is passed because these
	 * dialogs are built on it.
	 */
	@Override
	protected void showAlertMessage(int errorId) {
		Dialog errorDialog = null;
		if (errorId == R.string.alert_invalid_sms_code_message) {
			errorDialog = DialogUtils.createMessageDialog(getActivity(),
					R.string.alert_invalid_sms_code_title,
					R.string.alert_invalid_sms_code_message, R.string.app_ok);
			errorDialog.show();
		} else if (errorId == R.string.alert_no_connection_message) {
			errorDialog = DialogUtils.createMessageDialog(getActivity(),
					R.string.alert_no_connection_title,
					R.string.alert_no_connection_message, R.string.app_ok);
			errorDialog.show();
		} else if (errorId == R.string.alert_error_communicating_server_message) {
			errorDialog = DialogUtils.createMessageDialog(getActivity(),
					R.string.alert_error_communicating_server_title,
					R.string.alert_error_communicating_server_message,
					R.string.app_ok);
			errorDialog.show();
		} else {
			super.showAlertMessage(errorId);
		}
	}

	/**
	 * The base onPostExecute only does dialog cleanup, which is skipped here because showProgress
	 * is false. onError runs before the alert is shown.
	 */
	protected void handleResponse(JSONObject response) {
		super.onPostExecute(response);
		if (response != null) {
			responseHandler.onResult(
					"userConfirmPhoneNumberRequest", response);
		} else {
			responseHandler.onError("userConfirmPhoneNumberRequest");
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
