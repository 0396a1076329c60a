/*
 * Collects the SMS code and submits it with ConfirmPhoneNumberTask, which calls back onResult or
 * onError on this activity. handleOKButton rejects an empty code; otherwise sendConfirmationCode
 * shows the loading layout and runs the task. A "userConfirmPhoneNumberRequest" result sets
 * confirmed and finishes. finish then adds "confirmphonenumber_key" to the result so the caller
 * knows the code was accepted.
 */
package com.drabevan.brejaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.ConfirmPhoneNumberTask;
import com.drabevan.brejaapp.util.DialogUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConfirmPhoneNumberActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {

	private LinearLayout containerLayout;
	private LinearLayout loadingLayout;
	
	private EditText codeField;
	
	private boolean confirmed;
	
	private void setLoading(boolean loading) {
		if (loading) {
			containerLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			containerLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The code goes under the "code" parameter exactly as typed, with no case change or trimming.
	 */
	private void sendConfirmationCode() {
		setLoading(true);
	
		ConfirmPhoneNumberTask task = new ConfirmPhoneNumberTask(this, this);
		task.execute(new BasicNameValuePair("code", codeField.getText().toString()));
	}
	
	/**
	 * On failure the form comes back with the code still in the field for another try.
	 */
	@Override
	public void onError(String requestName) {
		setLoading(false);
	}

	@Override
	public void onResult(String requestName, JSONObject obj) {
		if (requestName.equals("userConfirmPhoneNumberRequest")) {
			confirmed = true;
			finish();
		}
	}
	
	/**
	 * RESULT_OK is set in both branches, so only the presence of "confirmphonenumber_key" tells
	 * the caller the code was accepted. Leaving by back gives no extra.
	 */
	@Override
	public void finish() {
		if (confirmed) {
			Intent intent = new Intent();
			intent.putExtra("confirmphonenumber_key", confirmed);
			setResult(RESULT_OK, intent);			
		} else {
			setResult(RESULT_OK);
		}
		
		super.finish();
	}
	
	@Override
	public void handleOKButton(View view) {
		if (codeField.getText().toString().isEmpty()) {
			DialogUtils.createStringMessageDialog(
					this,
					R.string.alert_missing_information_title,
					String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_smscode)),
					R.string.alert_button_ok).show();
			codeField.requestFocus();		
		} else {		
			sendConfirmationCode();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.confirmphonenumber_activity);
		
		containerLayout = (LinearLayout) findViewById(R.id.confirmphonenumber_activity_components_container);
		loadingLayout = (LinearLayout) findViewById(R.id.confirmphonenumber_activity_loading_container);
		
		codeField = (EditText) findViewById(R.id.confirmphonenumber_smscode_textfield);	
		codeField.setOnEditorActionListener(new OkEditorActionListener(this));
		
		trackScreen("ConfirmPhone Screen");		
		
		confirmed = false;
	}	
}
