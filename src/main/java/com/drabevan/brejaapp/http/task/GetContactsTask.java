/*
 * Reads the device's contacts off the main thread and hands them to a listener: doInBackground
 * calls the static readContacts, and onPostExecute passes on the list under "getContactsRequest"
 * or, when reading threw, reports an error under the same key. readContacts needs no task
 * instance, so ContactsImportTask calls it directly. It joins two provider queries through a map
 * keyed by contact id.
 */
package com.drabevan.brejaapp.http.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.model.contact.Contact;
import com.drabevan.brejaapp.request.BaseRequestTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Task to read the device's contacts (names, e-mails and phone numbers). Nothing is sent to the
 * server.
 *
 */
public class GetContactsTask extends BaseRequestTask<Void, Void, List<Contact>> {

	/**
	 * Receives the contacts under the key "getContactsRequest".
	 */
	private ResultCallback<List<Contact>> listener;

	/**
	 * You have to provide the current activity.
	 */
	public GetContactsTask(BaseActivity activity, ResultCallback<List<Contact>> listener) {
		// The second argument is the flag UserRequestTask passes on as showProgress; it is off
		// here.
		super(activity, false);

		this.listener = listener;
	}

	@Override
	protected List<Contact> doInBackground(Void... params) {
		try {
			return readContacts(context);
		} catch (Exception e) {
			// e.g. the contacts may not be read
			e.printStackTrace();
			// Null is the only failure signal onPostExecute checks; an empty list still counts as
			// a result.
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Contact> contacts) {
		super.onPostExecute(contacts);

		if( contacts != null ) {
			listener.onResult("getContactsRequest", contacts);
		}
		else {
			listener.onError("getContactsRequest");
		}
	}

	/**
	 * Every contact in display name order, with its display name as first name, its first e-mail
	 * address and all its phone numbers (never a null list). A missing provider gives no contacts.
	 */
	public static List<Contact> readContacts(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Insertion order keeps the first query's display-name order, while the second query's
		// rows find their contact by id.
		Map<Long, Contact> contacts = new LinkedHashMap<Long, Contact>();

		Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[] {Contacts._ID, Contacts.DISPLAY_NAME}, null, null, Contacts.DISPLAY_NAME + " ASC");
		if(cursor != null) {
			while(cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.setFirstName(cursor.getString(1));
				// Every contact gets its list up front, so callers can iterate the phone numbers
				// without a null check, even for a contact that has none.
				contact.setPhoneNumbers(new ArrayList<String>());
				contacts.put(cursor.getLong(0), contact);
			}
			cursor.close();
		}

		// Phone numbers and e-mail addresses are both kept in DATA1 of the data rows
		cursor = resolver.query(Data.CONTENT_URI, new String[] {Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1}, Data.MIMETYPE + " IN (?, ?)", new String[] {Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE}, null);
		if(cursor != null) {
			while(cursor.moveToNext()) {
				Contact contact = contacts.get(cursor.getLong(0));
				// A row whose contact id is absent from the first query, such as a contact added
				// between the two queries, or whose value is null, is dropped.
				if(contact == null || cursor.getString(2) == null)
					continue;
				// Phone numbers are kept in the order the rows come back, since no sort order is
				// asked for; for e-mail only the first row seen counts: rows a then b give a.
				if(Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(1)))
					contact.getPhoneNumbers().add(cursor.getString(2));
				else if(Email.CONTENT_ITEM_TYPE.equals(cursor.getString(1)) && contact.getEmail() == null)
					contact.setEmail(cursor.getString(2));
			}
			cursor.close();
		}

		return new ArrayList<Contact>(contacts.values());
	}
}
