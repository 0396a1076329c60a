/*
 * Settings screen that opens sub-screens for results, imports contacts, shares the app, sends
 * feedback and logs out. Logout sends the stored push token through RemovePushTokenTask; on its
 * result the saved user keys are removed, loggingOut is set and finish returns RESULT_OK with a
 * logout_key extra for the caller. Contact import first needs a confirmed phone:
 * handleFindFriendsButton opens SetPhoneNumberActivity with request code 3, and an OK result
 * stores confirmedPhone and starts the import. Task callbacks are told apart by task name.
 */
package com.drabevan.brejaapp.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.request.ContactsImportTask;
import com.drabevan.brejaapp.request.RemovePushTokenTask;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {
    private TextView usernameTextView;
    /**
     * Set by a successful logout result and read by finish to decide whether to attach logout_key;
     * it is reset to false in onCreate and on a logout error.
     */
    private boolean loggingOut;

    /**
     * Passes this activity as both context and result callback, so the import answer is expected
     * in onResult under friendImportContactsRequest.
     */
    public void importContacts() {
        new ContactsImportTask(this, this).execute();
    }

    @Override
    public void onError(String taskName) {
        // A failed logout leaves every preference in place and keeps the user on this screen.
        if(taskName.equals("userRemovePushAccessTokenRequest")) {
            loggingOut = false;
        }
        else if(taskName.equals("friendImportContactsRequest")) {
        }
    }

    @Override
    public void onResult(String taskName, JSONObject result) {
        // Preferences are cleared only after the server confirms the push token removal, so a
        // failed request leaves the user logged in.
        if(taskName.equals("userRemovePushAccessTokenRequest")) {
            PreferenceHelper preferences = new PreferenceHelper(this);

            // Removes the seven keys that hold the account, the push registration and the prompt
            // state.
            preferences.remove("name");
            preferences.remove("accessToken");
            preferences.remove("pushAccessToken");
            preferences.remove("appVersion");
            preferences.remove("confirmedPhone");
            preferences.remove("rememberLater");
            preferences.remove("tapCount");

            // Must be set before finish, which reads it to attach logout_key.
            loggingOut = true;
            finish();
        }
        else if(taskName.equals("friendImportContactsRequest")) {
            if(!result.has("amountFound")) {
                // Do nothing for now
            }
            else {
                try {
                    // Chooses the feedback by count: 0 offers an invite dialog, 1 shows a fixed
                    // toast, and any other value is formatted into the many-message; for example,
                    // 7 fills the format's placeholder with 7.
                    int amount = result.getInt("amountFound");

                    if(amount == 0) {
                        Dialog dialog = DialogUtils.createConfirmDialog(
                                this,
                                R.string.alert_find_friends_result_title,
                                R.string.alert_find_friends_result_none_message,
                                R.string.alert_button_invite,
                                R.string.alert_button_cancel,
                                new InviteFriendClickListener(this)
                        );

                        dialog.show();
                    }
                    else if(amount == 1) {
                        Toast.makeText(
                                this,
                                R.string.alert_find_friends_result_one_message,
                                Toast.LENGTH_LONG
                        )
                        .show();
                    }
                    else {
                        Toast.makeText(
                                this,
                                String.format(getString(R.string.alert_find_friends_result_many_message), amount),
                                Toast.LENGTH_LONG
                        )
                        .show();
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sub-screen changes nothing, whatever its request code.
        if(resultCode == RESULT_CANCELED) {
            // Do nothing for now
            return;
        }

        // Request code 2 comes from AddFriendActivity: addfriend_key closes settings as well,
        // while addfriend_findfriends_key starts the find-friends flow as if its button had been
        // tapped.
        if(requestCode == 2 && resultCode == RESULT_OK) {
            if(data != null && data.hasExtra("addfriend_key")) {
                if(data.hasExtra("addfriend_key")) {
                    finish();
                }
            }
            else if(data != null && data.hasExtra("addfriend_findfriends_key")) {
                if(data.hasExtra("addfriend_findfriends_key")) {
                    handleFindFriendsButton(null);
                }
            }
        }
        else if(requestCode == 3 && resultCode == RESULT_OK) {
            // Request code 3 comes from SetPhoneNumberActivity; confirmation both imports contacts
            // and records the phone as confirmed, so later taps import directly.
            if(data != null && data.hasExtra("confirmphonenumber_key")) {
                if(data.hasExtra("confirmphonenumber_key")) {
                    importContacts();

                    PreferenceHelper preferences = new PreferenceHelper(this);

                    // Stored as the string "true" to match the string comparison in
                    // handleFindFriendsButton, not as a boolean preference.
                    preferences.putString(
                            "confirmedPhone",
                            Boolean.toString(true)
                    );
                }
            }
        }
    }

    /**
     * Always reports RESULT_OK to the caller; only after a logout does it attach logout_key set to
     * true.
     */
    @Override
    public void finish() {
        if(loggingOut) {
            Intent intent = new Intent();

            intent.putExtra("logout_key", loggingOut);

            setResult(RESULT_OK, intent);
        }
        else {
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_activity_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch(menuItem.getItemId())
        {
            case R.id.settings_activity_share_email:
                // The feedback body starts with four blank lines for the user's message, followed
                // by lines for the username, the platform, the Android release and the app
                // version.
                String usernameLine = "\nUsername: " + getPreference("name");
                String osVersionLine = "\nVersion: " + android.os.Build.VERSION.RELEASE;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + usernameLine + "\nPlatform: Android" + osVersionLine + "\nApp Version: 3.0.0");

                intent.setType("text/plain");

                startActivity(Intent.createChooser(intent, "Email"));
                break;
            case R.id.settings_activity_share_rateus:
                final String appPackageName = getPackageName();

                // Tries the Play Store app's market URI first; if no activity handles it, the
                // ActivityNotFoundException branch opens the store's web page for the same
                // package.
                try{
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName))
                    );
                }
                catch(ActivityNotFoundException e){
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + appPackageName))
                    );
                }
            default:
                break;
        }

        return true;
    }

    /**
     * view may be null, as when this is called from onActivityResult.
     */
    public void handleFindFriendsButton(View view) {
        PreferenceHelper preferences = new PreferenceHelper(this);

        String preference = preferences.getString("confirmedPhone");

        // Any stored value other than the string "true" sends the user to confirm the phone with
        // request code 3.
        if(preference.equals(Boolean.toString(true))) {
            importContacts();
        }
        else {
            ActivityUtils.startActivityForResult(this, SetPhoneNumberActivity.class, 3);
        }

    }

    public void handleFeedbackButton(View view) {
        // Opens this activity's options menu, whose feedback email and rate-us items are handled
        // in onOptionsItemSelected.
        openOptionsMenu();
    }

    @Override
    public void handleOKButton(View view) {
        throw new Error("Not implemented yet");
    }

    public void handleAddFriendButton(View view) {
        ActivityUtils.startActivityForResult(this, AddFriendActivity.class, 2);
    }

    public void handleEditProfileButton(View view) {
        // Results for request codes 4, 5 and 6 reach onActivityResult but match none of its
        // branches.
        ActivityUtils.startActivityForResult(this, EditProfileActivity.class, 5);
    }

    public void handleSoundNotificationButton(View view) {
        ActivityUtils.startActivityForResult(this, SoundNotificationActivity.class, 6);
    }

    public void handleInviteFriendButton(View view) {
        ActivityUtils.startActivityForResult(this, InviteFriendActivity.class, 4);
    }

    public void handleCreateGroupButton(View view) {
        ActivityUtils.startActivityAndFinish(this, CreateGroupListActivity.class);
    }

    public void handleLogoutButton(View view) {
        PreferenceHelper preferences = new PreferenceHelper(this);

        // Logout only begins here; preferences are cleared later in onResult, after
        // RemovePushTokenTask reports success for this stored push token.
        String pushAccessToken = preferences.getString("pushAccessToken");

        new RemovePushTokenTask(this, true, this)
        .execute(
                new BasicNameValuePair("pushAccessToken", pushAccessToken)
        );
    }

    /**
     * Builds a chooser over the apps that accept a generic ACTION_SEND, then adds a tailored
     * LabeledIntent for each package matched by name; for example, a package containing "twitter"
     * gets a text/plain intent carrying the share text.
     */
    public void handleShareButton(View view) {
        // The share text embeds the stored user name through the string resource's format
        // argument.
        String text = getString(R.string.share_text, getPreference("name"));

        PackageManager pm = this.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        Intent openInChooser = Intent.createChooser(shareIntent,getString(R.string.share_title));
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.i("BREJAAPP", packageName);
            if(packageName.contains("android.email")) {
                // An email client does not get an extra entry; it becomes the package of the base
                // intent instead, which then carries the text and subject. If several match, the
                // last one found wins.
                shareIntent.setPackage(packageName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
            } else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("android.talk") || packageName.equals("com.whatsapp") || packageName.equals("com.instagram.android")) {
                // Each matched app gets an explicit intent aimed at its exact activity, so its
                // chooser entry opens that component directly.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);


                // Payloads differ per app: most get text/plain with the text, the android.gm match
                // gets message/rfc822 with a subject, and Instagram gets an image type with the
                // app icon as a stream.
                if(packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if(packageName.contains("facebook")) {
                    // Facebook only gets the target component and action
                } else if(packageName.contains("mms")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if(packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
                    intent.setType("message/rfc822");
                } else if(packageName.contains("android.talk")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if(packageName.equals("com.whatsapp")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if(packageName.equals("com.instagram.android")) {
                	intent.setType("image/*");
                	
                	// The image is the app's icon drawable, addressed by an android.resource URI
                	// built from the package name and the resource ID.
                	Uri imageUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName()
                            + "/" + R.drawable.icon);

                	intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                	intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }

                // Each entry shows the resolved activity's own label and icon and is listed under
                // its package name.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        // EXTRA_INITIAL_INTENTS places these entries at the front of the chooser's list of
        // choices.
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        startActivity(openInChooser);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        usernameTextView = (TextView)findViewById(R.id.settings_activity_top_container_username_textview);
        usernameTextView.setText(getPreference("name"));
        trackScreen("Settings Screen");

        // Reset each time the activity is created, so a recreated screen finishes without
        // logout_key unless a new logout succeeds.
        loggingOut = false;
    }
}
