/*
 * Asks for the user's phone number, pre-filled from the device's line number when one can be read,
 * and checks it is present and at least 8 characters long. The number is sent with a "+" prefix,
 * and on success ConfirmPhoneNumberActivity is opened with request code 3. The confirmation result
 * sets phoneNumberConfirmed, and the overridden finish reports to the caller, adding the
 * confirmphonenumber_key extra only when the number was confirmed.
 */
package com.drabevan.brejaapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.SetPhoneNumberTask;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SetPhoneNumberActivity extends BaseNavigationActivity implements ResultCallback<JSONObject>
{
	private LinearLayout topContainer;
	private LinearLayout loadingContainer;
	private EditText phoneNumberField;
	/**
	 * Only becomes true after a confirming result from ConfirmPhoneNumberActivity; finish reads it
	 * to build the result.
	 */
	private boolean phoneNumberConfirmed;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setphonenumber_activity);
		topContainer = (LinearLayout) findViewById(R.id.setphonenumber_activity_components_container);
		loadingContainer = (LinearLayout) findViewById(R.id.setphonenumber_activity_loading_container);
		phoneNumberField = (EditText) findViewById(R.id.setphonenumber_phonumber_textfield);
		
		phoneNumberField.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
			    if (actionId == EditorInfo.IME_ACTION_GO)
			    {
			    	handleOKButton(null);
			        return true;
			    }
			    return false;
			}
		});
		
	    // Reading the line number can throw, for example without the needed permission; any
	    // exception leaves the field empty.
	    try
	    {
	        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	        String mPhoneNumber = tMgr.getLine1Number();
	        if (mPhoneNumber != null && (!mPhoneNumber.isEmpty()))  // In some cases the method above returns null, so we have to check
	            phoneNumberField.setText(mPhoneNumber.replaceAll("[^\\d.]", ""));
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    
		// Send analytics tracker
		trackScreen("SetPhone Screen");
	}
	
	@Override
	public void handleOKButton(View view)
	{
		// The empty check comes first, then the minimum of 8 characters. The first failing check
		// shows its dialog and focuses the field.
		if (phoneNumberField.getText().toString().isEmpty())
		{
			DialogUtils.createStringMessageDialog(this, R.string.alert_missing_information_title, String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_phonenumber)), R.string.alert_button_ok).show();
			phoneNumberField.requestFocus();
		}
		else if (phoneNumberField.getText().length() < 8)
		{
			DialogUtils.createStringMessageDialog(this, R.string.alert_min_characters_title, String.format(getString(R.string.alert_min_characters_message), getString(R.string.field_name_phonenumber), 8), R.string.alert_button_ok).show();
			phoneNumberField.requestFocus();
		}
		else
			submitPhoneNumber();
	}
	
	private void submitPhoneNumber()
	{
		setLoadingState(true);
		List<NameValuePair> namedValuePairs = new ArrayList<NameValuePair>();
		// The field is expected without a leading plus; one is always added here.
		namedValuePairs.add(new BasicNameValuePair("phoneNumber", "+" + phoneNumberField.getText().toString()));
		new SetPhoneNumberTask(this, this).execute(namedValuePairs.toArray(new NameValuePair[namedValuePairs.size()]));
	}
	
	private void setLoadingState(boolean state)
	{
		if (state)
		{
			topContainer.setVisibility(View.INVISIBLE);
			loadingContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			topContainer.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onResult(String requestName, JSONObject object)
	{
		// Only the set-phone-number request opens the confirmation screen, under request code 3.
		if (requestName.equals("userSetPhoneNumberRequest"))
			ActivityUtils.startActivityForResult(this, ConfirmPhoneNumberActivity.class, 3);
	}
	
	@Override
	public void onError(String errorMessage)
	{
		// A failed request brings the form back for another try.
		setLoadingState(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result of any request code closes this screen as well, unconfirmed.
		if (resultCode == Activity.RESULT_CANCELED)
			finish();
		else if (requestCode == 3 && resultCode == Activity.RESULT_OK)
		{
			// With RESULT_OK, the confirmphonenumber_key extra marks the number as confirmed;
			// without it, the screen closes unconfirmed.
			if (data != null && data.hasExtra("confirmphonenumber_key"))
			{
				if (data.hasExtra("confirmphonenumber_key"))
				{
					phoneNumberConfirmed = true;
					finish();
				}
			}
			else
				finish();
		}
	}
	
	@Override
	public void finish()
	{
		// The caller always gets RESULT_OK, so the confirmphonenumber_key extra is what tells a
		// confirmed number from an unconfirmed one.
		if (phoneNumberConfirmed)
		{
			Intent intent = new Intent();
			intent.putExtra("confirmphonenumber_key", phoneNumberConfirmed);
			setResult(RESULT_OK, intent);
		}
		else
			setResult(RESULT_OK);
		
		super.finish();
	}
}
