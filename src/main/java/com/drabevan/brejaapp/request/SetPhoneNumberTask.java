/*
 * Sends the user's phone number to the server and reports the outcome to a ResultCallback under
 * the tag "userSetPhoneNumberRequest". The request goes through performRequest to sendRequest,
 * which posts the activity's user parameters plus the extras to the setphonenumber endpoint. A
 * null result triggers onError and then shows the dialog that showAlertMessage chooses from
 * errorId.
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

/**
 * Task to set the phone number of the user in the server. 
 *
 */
public class SetPhoneNumberTask extends BaseRequestTask<NameValuePair, Object, Object> {

	/**
	 * Told of success or failure once the request ends.
	 */
	private ResultCallback listener;

	/**
	 * You have to provide the current activity (to get access to the user
	 * input).
	 */
	public SetPhoneNumberTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false);

		this.listener = listener;
	}

	@Override
	protected Object doInBackground(NameValuePair[] params) {
		return performRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRequestResult((JSONObject)result);
	}

	/**
	 * Relies on context being the BaseActivity given to the constructor.
	 */
	private BaseActivity getActivity() {
		return (BaseActivity)context;
	}

	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		// Extra parameters, such as the number, are appended to the activity's user parameters.
		List<NameValuePair> params = getActivity().buildUserParams();

		if(parametersToAdd != null) {
			for(NameValuePair param : parametersToAdd) {
				params.add(param);
			}
		}

		// No network, or any exception while sending, leaves a null result with errorId set.
		if(NetworkUtils.isNetworkAvailable(context))
			try {
				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.backend.example/mobile/users/setphonenumber.action", params)));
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

	@Override
	protected void showAlertMessage( int errorId) {
		// This class sets only the two network ids. The twilio and exceeded-usage ids must be set
		// elsewhere, and any other id goes to the base class.
		if( errorId == R.string.alert_no_connection_message ) {
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_no_connection_title, R.string.alert_no_connection_message, R.string.app_ok).show();
		}
		else if(errorId == R.string.alert_error_communicating_server_message) {
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_error_communicating_server_title, R.string.alert_error_communicating_server_message, R.string.app_ok).show();
		}
		else if(errorId == R.string.alert_error_twilio_is_out_of_service_message) {
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_error_twilio_is_out_of_service_title, R.string.alert_error_twilio_is_out_of_service_message, R.string.app_ok).show();
		}
		else if(errorId == R.string.alert_error_exceededusage_message) {
			// Shows a setphonenumber-specific title and text rather than the generic
			// exceeded-usage message the branch is matched on.
			DialogUtils.createMessageDialog(getActivity(), R.string.alert_error_exceededusage_setphonenumber_title, R.string.alert_error_exceededusage_setphonenumber_message, R.string.app_ok).show();
		}
		else {
			super.showAlertMessage( errorId );
		}
	}

	/**
	 * Notifies the listener of the result, or of the error and shows it.
	 */
	protected void onRequestResult( JSONObject response ) {
		// Base handling runs before the listener is notified.
		super.onPostExecute(response);

		if( response != null ) {
			listener.onResult("userSetPhoneNumberRequest", response);
		}
		else {
			listener.onError("userSetPhoneNumberRequest");
			// The listener is notified before the error dialog appears.
			this.showError();
		}
	}
}
