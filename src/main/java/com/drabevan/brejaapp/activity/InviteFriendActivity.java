/*
 * Lets the user invite a phone contact by email or SMS. onCreate shows a loader and starts a
 * contacts task; onResult hands the contacts to the adapter and shows the list. An invite button
 * or a long press on a row opens a context menu built from that row's contact. The chosen item's
 * title, with its prefix removed, gives the address or number, and the message includes the "name"
 * preference.
 */
package com.drabevan.brejaapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.task.GetContactsTask;
import com.drabevan.brejaapp.model.contact.Contact;
import com.drabevan.brejaapp.component.FontButton;
import com.drabevan.brejaapp.component.InviteFriendAdapter;
import com.drabevan.brejaapp.http.callback.ResultCallback;

import java.util.List;

public class InviteFriendActivity extends BaseNavigationActivity implements ResultCallback<List<Contact>> {
	
	private List<Contact> contacts;
	
	private ListView contactsListView;
	
	private LinearLayout componentsContainer;
	private LinearLayout loadingContainer;
	
	private InviteFriendAdapter contactsAdapter;

	private Contact selectedContact;
	
	/**
	 * Exactly one of the two containers is visible after each call.
	 */
	private void setLoading(boolean isLoading){
		if (isLoading){
			componentsContainer.setVisibility(View.INVISIBLE);
			loadingContainer.setVisibility(View.VISIBLE);
		}
		else{
			componentsContainer.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onError(String reqName) {
		setLoading(false);
	}

	@Override
	public void onResult(String reqName, List<Contact> result) {
		contacts = result;	
		setLoading(false);
		
		contactsAdapter.addItems(contacts);
	}
	
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
	
	public void handleInviteContactButton(View v){
		// Taps on views other than a FontButton do nothing.
		if (v instanceof FontButton){
			// The button sits in a row of the list, so onCreateContextMenu finds the row's contact
			// in the list's menu info.
			
			openContextMenu(v);
		}
	}
	
	@Override
	public void handleOKButton(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.invitefriend_activity);
		
		componentsContainer = (LinearLayout)findViewById(R.id.invitefriend_activity_components_container);
		loadingContainer = (LinearLayout)findViewById(R.id.invitefriend_activity_loading_container);
		contactsListView = ((ListView)findViewById(R.id.invitefriend_listview_contacts));
		
		contactsAdapter = new InviteFriendAdapter(this);
		contactsListView.setAdapter(contactsAdapter);
				
		// Registering the list makes a long press on any row open the same menu, with
		// AdapterContextMenuInfo as its menu info.
		registerForContextMenu(contactsListView);
		
		setLoading(true);
		
		GetContactsTask task = new GetContactsTask(this, this);
		task.execute();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    
	    // Drops anything the superclass added, so only this contact's items remain.
	    menu.clear();
	    // The list's menu info names the row, whether an invite button or a long press opened the menu.
	    selectedContact = (Contact) contactsAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
	    	    
	    // The contact's first name fills the placeholder in the header string.
	    menu.setHeaderTitle(String.format(getString(R.string.invitefriend_activity_contextmenu_title), selectedContact.getFirstName())); 
	    
	    // The email item, always id 1, is added only for a non-null, non-empty address.
	    if(selectedContact.getEmail() != null && !selectedContact.getEmail().isEmpty()){
	    	menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.invitefriend_activity_contextmenu_item_emailprefix) + selectedContact.getEmail());	    	
	    }
	    if(selectedContact.getPhoneNumbers() != null && selectedContact.getPhoneNumbers().size() > 0){
	    	// Phone ids start at 2 so they never clash with the email id. Three numbers, for
	    	// example, get ids 2, 3 and 4, and all of them reach the default case.
	    	int itemId = 2;
	    	for(String phoneNumber : selectedContact.getPhoneNumbers()){
	    		menu.add(Menu.NONE, itemId, Menu.NONE, getString(R.string.invitefriend_activity_contextmenu_item_smsprefix) + phoneNumber);
	    		
	    		itemId++;
	    	}
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Id 1 is email; any other id is treated as an SMS item.
		switch (item.getItemId()) {
			case 1:
				// Removes the prefix from the item's title to get back the bare address shown in
				// the menu.
				String email = item.getTitle().toString().replace(getString(R.string.invitefriend_activity_contextmenu_item_emailprefix), "");
				
				// A mailto URI with ACTION_SENDTO offers email apps with the recipient filled in.
				final Intent email_intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));				
				email_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
				email_intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(R.string.share_text), getPreference("name")));				
				startActivity(email_intent);	
				break;
			default:
				String numberOnly = item.getTitle().toString().replace(getString(R.string.invitefriend_activity_contextmenu_item_smsprefix), "");
				
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);  
				// The sms: URI carries the number, and the sms_body extra prefills the same share
				// text.
				sendIntent.setData(Uri.parse("sms:" + numberOnly)); 
				sendIntent.putExtra("sms_body", String.format(getString(R.string.share_text), getPreference("name")));
				startActivity(sendIntent);			
				break;
		}
	    
	    // Returning true marks the selection as handled.
	    return true;
	}
}
