/*
 * Runs one REST call per task and turns the server's reply into a JSONObject or an error message.
 * A subclass sends its request in doInBackground and passes the returned ResultCode to
 * parseResponse. parseResponse either returns the payload or leaves a reason in errorId, which is
 * set on the worker thread and read later on the UI thread through showError. onPreExecute and
 * onPostExecute show and dismiss an optional loading dialog around the call.
 */
package com.drabevan.brejaapp.request;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.model.ResultCode;
import com.drabevan.brejaapp.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe base provida de recursos para comunicacao via requisicao rest com o
 * servidor.
 * 
 */
public abstract class BaseRequestTask<T, Y, Z> extends
		AsyncTask<T, Y, Z> {

	/**
	 * Must be an Activity whenever showProgress is true, because both dialog callbacks cast it.
	 */
	protected Context context;

	protected boolean showProgress;

	/**
	 * String resource id of the message for the last failure. It starts at 0 and keeps its old
	 * value when nothing sets it.
	 */
	protected int errorId;

	private ProgressDialog progressDialog;

	public BaseRequestTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	protected Dialog createLoadingDialog(Context context) {
		return DialogUtils.createProgressDialog(context,
				R.string.async_loading_void_request);
	}

	/**
	 * Only code 0 yields a JSONObject, parsed from getValue(). Each listed negative code sets
	 * errorId to its message and returns null. A code not listed returns null and leaves errorId
	 * unchanged. Example: code 0 whose value is not valid JSON logs the exception, sets the
	 * server-communication message and returns null.
	 */
	protected JSONObject parseResponse(ResultCode jsonResult) {
		JSONObject responseJSONObject = null;
		switch (jsonResult.parseCode()) {
		case -3:
			errorId = R.string.alert_error_login_failed_message;
			break;
		case -2:
			errorId = R.string.alert_error_communicating_server_message;
			break;
		case -4:
			errorId = R.string.alert_username_already_taken_message;
			break;
		case -8:
			errorId = R.string.alert_error_user_is_already_your_friend_message;
			break;
		case -12:
			errorId = R.string.alert_location_not_found_place_message;
			break;
		case -1:
			errorId = R.string.alert_no_connection_message;
			break;
		case -9:
			errorId = R.string.alert_error_twilio_is_out_of_service_message;
			break;
		case -10:
			errorId = R.string.alert_error_exceededusage_message;
			break;
		case -5:
			errorId = R.string.alert_username_doesnot_exist_message;
			break;
		case -15:
			errorId = R.string.alert_groupname_already_taken_message;
			break;
		case -6:
			errorId = R.string.alert_user_has_blocked_you_message;
			break;
		case -7:
			errorId = R.string.alert_invalid_sms_code_message;
			break;
		case -11:
			errorId = R.string.alert_error_user_or_phonenumber_dont_match_message;
			break;
		case 0:
			responseJSONObject = null;
			try {
				responseJSONObject = new JSONObject(jsonResult.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
				errorId = R.string.alert_error_communicating_server_message;
			}
			break;
		}
		return responseJSONObject;
	}

	protected void showError() {
		showAlertMessage(errorId);
	}

	/**
	 * Shows the message as a toast. showError calls this through dynamic dispatch, so a subclass
	 * override replaces it.
	 */
	protected void showAlertMessage(int errorId) {
		DialogUtils.showToast(context, errorId);
	}

	@Override
	protected void onPostExecute(Z result) {
		super.onPostExecute(result);
		try {
			// When showProgress is false, the short-circuit skips the Activity cast, so tasks
			// built with a plain Context never cast. Any failure here is only logged.
			if (showProgress && !((Activity) context).isFinishing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (showProgress && !((Activity) context).isFinishing()) {
				// The cast requires every createLoadingDialog override to return a ProgressDialog.
				progressDialog = (ProgressDialog) createLoadingDialog(context);
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Y... values) {
		super.onProgressUpdate(values);
	}
}
