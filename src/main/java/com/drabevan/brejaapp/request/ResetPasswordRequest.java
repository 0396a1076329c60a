/*
 * Sends a password-reset request off the UI thread and reports the outcome to a ResultCallback
 * under "resetPasswordUserRequest". doInBackground calls executeRequest, and so sendRequest, which
 * posts the parameters and parses the response, or returns null after setting errorId.
 * onPostExecute hands that to onRequestFinished on the UI thread, which calls onResult, or onError
 * followed by showError.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ResetPasswordRequest extends BaseRequestTask<NameValuePair, Object, Object> {

	private ResultCallback listener;
	
	private BaseActivity getBaseActivity() {
		return (BaseActivity) context;
	}
	
	public ResetPasswordRequest(BaseActivity activity, ResultCallback listener) {
		super(activity, false);
		this.listener = listener;
	}
	
	/**
	 * Starts from an empty list rather than the activity's buildUserParams, so only the given
	 * pairs are sent. Null varargs send none.
	 */
	private JSONObject sendRequest(NameValuePair... arguments) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (arguments != null) {
			for (NameValuePair param : arguments) {
				params.add(param);
			}
		}
	
		// Without a network nothing is sent. Any exception from sending or parsing is logged and
		// mapped to the server-communication message. Null signals failure in both cases.
		if (NetworkUtils.isNetworkAvailable(context)) {
			try {
				HttpRequestData data = new HttpRequestData("https://api.app-service.example/mobile/users/resetPassword.action", params);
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

	/**
	 * Only the no-connection id gets its own titled dialog here; every other id goes to the base
	 * class.
	 */
	@Override
	protected void showAlertMessage(int id) {
		if (id == R.string.alert_no_connection_message) {
			DialogUtils.createMessageDialog(
					getBaseActivity(),
					R.string.alert_no_connection_title, 
					R.string.alert_no_connection_message,
					R.string.app_ok).show();
		} else {
			super.showAlertMessage(id);
		}
	}

	protected void onRequestFinished(JSONObject result) {
		// super.onPostExecute runs BaseRequestTask's version, not the override below, so there is
		// no loop. It runs before the listener is told.
		super.onPostExecute(result);
		
		if (result != null) {
			listener.onResult("resetPasswordUserRequest", result);
		} else {
			listener.onError("resetPasswordUserRequest");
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
}
