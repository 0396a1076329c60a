package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.http.model.HttpRequestData;
import com.drabevan.brejaapp.http.task.GetContactsTask;
import com.drabevan.brejaapp.model.contact.Contact;
import com.drabevan.brejaapp.util.HttpUtils;
import com.drabevan.brejaapp.util.NetworkUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Task to send the phone numbers of the device's contacts to the server, which makes friends of
 * the users it finds among them.
 *
 */
public class ContactsImportTask extends BaseRequestTask<NameValuePair, Void, JSONObject> {

	/**
	 * Receives the outcome under the key "friendImportContactsRequest"; the answer has
	 * "amountFound".
	 */
	private ResultCallback listener;

	/**
	 * You have to provide the current activity.
	 */
	public ContactsImportTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false);

		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(NameValuePair... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onRequestResult(result);
	}

	private BaseActivity getActivity() {
		return (BaseActivity)context;
	}

	/**
	 * The user's credentials come first, then the caller's pairs (none), then every phone number
	 * of every contact as it is stored, each under the repeated name "phoneNumbers".
	 */
	private JSONObject sendRequest(NameValuePair ...parametersToAdd) {
		List<NameValuePair> params = getActivity().buildUserParams();

		for(NameValuePair param : parametersToAdd) {
			params.add(param);
		}

		if(NetworkUtils.isNetworkAvailable(context))
			try {
				for(Contact contact : GetContactsTask.readContacts(context)) {
					for(String phoneNumber : contact.getPhoneNumbers()) {
						params.add(new BasicNameValuePair("phoneNumbers", phoneNumber));
					}
				}

				return parseResponse(HttpUtils.sendRequest(new HttpRequestData("https://api.app.example/mobile/friends/importcontacts.action", params)));
			} catch (Exception e) {
				e.printStackTrace();
				errorId = R.string.alert_error_communicating_server_message;
			}
		else
			errorId = R.string.alert_no_connection_message;

		return null;
	}

	/**
	 * Notifies the listener of the result, or of the error and shows it.
	 */
	protected void onRequestResult( JSONObject response ) {
		super.onPostExecute(response);

		if( response != null ) {
			listener.onResult("friendImportContactsRequest", response);
		}
		else {
			listener.onError("friendImportContactsRequest");
			showError();
		}
	}
}
