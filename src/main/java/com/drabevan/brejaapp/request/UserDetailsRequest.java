/*
 * Fetches the current user's details in the background and reports them to a ResultCallback under
 * "userRetrieveDetailsRequest", the name EditProfileActivity.onResult matches. The request carries
 * the activity's user parameters plus any given pairs. A missing network or any send or parse
 * exception yields null and sets errorId. onRequestFinished then calls onResult, or onError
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

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UserDetailsRequest extends BaseRequestTask<NameValuePair, Object, Object> {

	private ResultCallback listener;
	
	private BaseActivity getBaseActivity() {
		return (BaseActivity) context;
	}
	
	public UserDetailsRequest(BaseActivity activity, ResultCallback listener) {
		super(activity, false);
		this.listener = listener;
	}
	
	private JSONObject sendRequest(NameValuePair... arguments) {
		List<NameValuePair> params = getBaseActivity().buildUserParams();
		
		if (arguments != null) {
			for (NameValuePair param : arguments) {
				params.add(param);
			}
		}
	
		if (NetworkUtils.isNetworkAvailable(context)) {
			try {
				HttpRequestData data = new HttpRequestData("https://api.app-service.example/mobile/users/me.action", params);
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
	 * Each of the two ids that sendRequest sets gets a titled dialog with an OK button. Any other
	 * id falls through to the base class.
	 */
	@Override
	protected void showAlertMessage(int id) {
		if (id == R.string.alert_no_connection_message) {
			DialogUtils.createMessageDialog(
					getBaseActivity(),
					R.string.alert_no_connection_title, 
					R.string.alert_no_connection_message,
					R.string.app_ok).show();
		} else if (id == R.string.alert_error_communicating_server_message) {
			DialogUtils.createMessageDialog(
					getBaseActivity(),
					R.string.alert_error_communicating_server_title, 
					R.string.alert_error_communicating_server_message,
					R.string.app_ok).show();
		} else {
			super.showAlertMessage(id);
		}
	}

	protected void onRequestFinished(JSONObject result) {
		// The base class's post-execute handling runs before the listener is told.
		super.onPostExecute(result);
		
		if (result != null) {
			listener.onResult("userRetrieveDetailsRequest", result);
		} else {
			listener.onError("userRetrieveDetailsRequest");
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
