/*
 * Posts the phone numbers of every device contact, after the user's credentials, to the friends
 * import path and reports the answer under its key. The numbers are gathered inside buildParams,
 * which UserRequestTask calls from doInBackground, so the contacts are read off the main thread.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.http.task.GetContactsTask;
import com.drabevan.brejaapp.model.contact.Contact;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task to send the phone numbers of the device's contacts to the server, which makes friends of
 * the users it finds among them.
 *
 */
public class ContactsImportTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "friendImportContactsRequest"; the answer has
	 * "amountFound".
	 */
	public ContactsImportTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.app.example/mobile/friends/importcontacts.action", "friendImportContactsRequest", listener);
	}

	/**
	 * The user's credentials, then every phone number of every contact as it is stored, each under
	 * the repeated name "phoneNumbers".
	 */
	@Override
	protected List<NameValuePair> buildParams() {
		List<NameValuePair> params = super.buildParams();

		// readContacts never returns null and gives each contact a list, so no null checks are
		// needed. A contact with no numbers adds nothing, and a number shared by two contacts is
		// sent twice.
		for(Contact contact : GetContactsTask.readContacts(context)) {
			for(String phoneNumber : contact.getPhoneNumbers()) {
				params.add(new BasicNameValuePair("phoneNumbers", phoneNumber));
			}
		}
		return params;
	}
}
