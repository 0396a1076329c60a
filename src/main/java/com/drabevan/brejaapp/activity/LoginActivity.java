/*
 * Checks a username and password on the device, then logs in, stores the returned access token
 * with the upper-cased name in preferences, and registers the stored push token. Only after the
 * push-token request answers does HomeActivity open. The two requests answer through one onResult,
 * which tells them apart by request name. setLoadingState swaps the form for a loading panel whose
 * text names the step in progress.
 */
package com.drabevan.brejaapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.LoginTask;
import com.drabevan.brejaapp.request.RegisterPushTokenTask;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseNavigationActivity implements ResultCallback<JSONObject>
{
	private LinearLayout topContainer;
	private LinearLayout loadingContainer;
	private TextView loadingTextView;
	private EditText usernameField;
	private EditText passwordField;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		topContainer = (LinearLayout) findViewById(R.id.login_activity_components_container);
		loadingContainer = (LinearLayout) findViewById(R.id.login_activity_loading_container);
		loadingTextView = (TextView) findViewById(R.id.login_activity_loading_container_textview);
		usernameField = (EditText) findViewById(R.id.login_activity_username_edittext);
		passwordField = (EditText) findViewById(R.id.login_activity_password_edittext);
		
		// Pressing the keyboard's Go action in the password field submits the form as the OK
		// button does.
		passwordField.setOnEditorActionListener(new OnEditorActionListener()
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
		
		// Send analytics tracker
		trackScreen("Login Screen");
	}
	
	@Override
	public void handleOKButton(View view)
	{
		// Checks run in order: empty username, empty password, username shorter than 3, password
		// shorter than 6. Only the first failing check shows its dialog and takes focus. Example:
		// "ab" with "secret1" gets the username minimum-length dialog.
		if (usernameField.getText().toString().isEmpty())
		{
			DialogUtils.createStringMessageDialog(this, R.string.alert_missing_information_title, String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_username)), R.string.alert_button_ok).show();
			usernameField.requestFocus();
		}
		else if (passwordField.getText().toString().isEmpty())
		{
			DialogUtils.createStringMessageDialog(this, R.string.alert_missing_information_title, String.format(getString(R.string.alert_missing_information_message), getString(R.string.field_name_password)), R.string.alert_button_ok).show();
			passwordField.requestFocus();
		}
		else if (usernameField.getText().length() < 3)
		{
			// The message is formatted with the field name and the minimum count.
			DialogUtils.createStringMessageDialog(this, R.string.alert_min_characters_title, String.format(getString(R.string.alert_min_characters_message), getString(R.string.field_name_username), 3), R.string.alert_button_ok).show();
			usernameField.requestFocus();
		}
		else if (passwordField.getText().length() < 6)
		{
			DialogUtils.createStringMessageDialog(this, R.string.alert_min_characters_title, String.format(getString(R.string.alert_min_characters_message), getString(R.string.field_name_password), 6), R.string.alert_button_ok).show();
			passwordField.requestFocus();
		}
		else
			attemptLogin();
	}
	
	private void attemptLogin()
	{
		loadingTextView.setText(getString(R.string.login_activity_loading_text_loginuser));
		setLoadingState(true);
		List<NameValuePair> namedValuePairs = new ArrayList<NameValuePair>();
		namedValuePairs.add(new BasicNameValuePair("name", usernameField.getText().toString()));
		namedValuePairs.add(new BasicNameValuePair("passwd", passwordField.getText().toString()));
		// The credentials go to the server as the name and passwd parameters.
		new LoginTask(this, this).execute(namedValuePairs.toArray(new NameValuePair[namedValuePairs.size()]));
	}
	
	private void registerPushToken()
	{
		loadingTextView.setText(getString(R.string.login_activity_loading_text_registeringtoken));
		setLoadingState(true);
		List<NameValuePair> namedValuePairs = new ArrayList<NameValuePair>();
		// The push token is read from preferences under pushAccessToken.
		namedValuePairs.add(new BasicNameValuePair("pushAccessToken", getPreference("pushAccessToken")));
		new RegisterPushTokenTask(this, this).execute(namedValuePairs.toArray(new NameValuePair[namedValuePairs.size()]));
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
		// Every result restores the form first; on login success registerPushToken hides it again
		// straight away.
		setLoadingState(false);
		
		if (requestName.equals("loginUserRequest"))
		{
			try
			{
				PreferenceHelper preferences = new PreferenceHelper(this);
				// A response without accessToken throws JSONException before anything is stored.
				// The form then reappears and a toast tells of the server error.
				preferences.putString("accessToken", object.getString("accessToken"));
				preferences.putString("name", usernameField.getText().toString().toUpperCase());
				preferences.putInt("tapCount", 0);
				preferences.putBoolean("rememberLater", true);
				// Push registration is chained after login, so it always runs with the new access
				// token already stored.
				registerPushToken();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
			}
		}
		else if (requestName.equals("registerPushAccessTokenRequest"))
		{
			// HomeActivity opens once push registration answers.
			ActivityUtils.startActivityWithAnimation(this, HomeActivity.class, false, false);
		}
	}
	
	@Override
	public void onError(String errorMessage)
	{
		// A failed request only brings the form back; the message is not shown here.
		setLoadingState(false);
	}
}
