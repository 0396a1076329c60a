package com.drabevan.brejaapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fortysevendeg.android.swipelistview.RefreshSwipeListView;
import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.json.FriendsParser;
import com.drabevan.brejaapp.request.BlockFriendTask;
import com.drabevan.brejaapp.request.DeleteFriendTask;
import com.drabevan.brejaapp.request.FriendListTask;
import com.drabevan.brejaapp.request.SendUserNotificationTask;
import com.drabevan.brejaapp.request.UnblockFriendTask;
import com.drabevan.brejaapp.component.CustomSwipeRefreshLayout;
import com.drabevan.brejaapp.component.FriendFrameLayout;
import com.drabevan.brejaapp.component.HomeUserAdapter;
import com.drabevan.brejaapp.model.Friend;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.message.BasicNameValuePair;

/**
 * Main screen. It lists active friends, then blocked ones, and notifies a friend when their button
 * is pressed. It counts sends to decide when to ask for a rating.
 */
public class HomeActivity extends BaseActivity implements
        OnRefreshListener, ResultCallback<JSONObject> {

    // Swiperefresh layout and listener
    private CustomSwipeRefreshLayout swipeRefreshLayout;

    // User list view and adapter
    private RefreshSwipeListView friendsListView;
    private HomeUserAdapter friendsAdapter;

    /**
     * Loaded from preferences in onCreate and saved on every increment, together with
     * rememberLater.
     */
    private int tapCount;

    private ImageView invitationButton;

    boolean rememberLater;


    // Called when friends blocks/unblocks you
    private void reloadFriends() {
        // Shows loading dialog
        this.swipeRefreshLayout.setRefreshing(true);
        // Requests friends list
        this.onRefresh();
        // Closes any swiped item
        this.friendsListView.c();
    }


    // increment tapCount and persists it
    private void incrementTapCount() {
        // Both values are written on every increment, so the choice made in the rating dialog is
        // stored along with the count.
        this.tapCount++;
        PreferenceHelper ph = new PreferenceHelper(this);

        ph.putInt("tapCount", tapCount);
        ph.putBoolean("rememberLater", rememberLater);
    }

    private void showRateUsDialog() {
        DialogUtils.createThreeButtonDialog(this,
                R.string.alert_take_moment_rate_us_title,
                R.string.alert_take_moment_rate_us_message,
                R.string.alert_button_rate_us,
                R.string.alert_button_later,
                R.string.alert_button_no_thanks,

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = HomeActivity.this.getPackageName();
                        try {
                            // The market URI needs a store app to handle it. Without one,
                            // startActivity throws ActivityNotFoundException and the Play Store
                            // web page opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // Rating or declining turns rememberLater off, which stops the prompt in
                        // onResult; only Later keeps it on. Every dialog button also adds one to
                        // the count.
                        rememberLater = false;
                        HomeActivity.this.incrementTapCount();

                    }

                },

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        rememberLater = true;
                        HomeActivity.this.incrementTapCount();
                    }

                },

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        rememberLater = false;
                        HomeActivity.this.incrementTapCount();


                    }
                }
        ).show();

    }
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Check if GPS or Network providers are enabled
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider being on is enough. Only when both are off does handleDoubleTap show the
        // location dialog instead of opening LocationActivity.
        return (gpsEnabled || networkEnabled);
    }

    private void showLocationDialog() {
        DialogUtils.createConfirmDialog(this, R.string.alert_location_provided_dialog_title, R.string.alert_location_provided_dialog_message, R.string.alert_button_ok, R.string.alert_button_cancel, new LocationSettingsClickListener(this)).show();
    }


    @Override
    public void onRefresh() {
        // Request friends list
        FriendListTask friendListTask = new FriendListTask(HomeActivity.this,
                this);
        friendListTask.execute();
    }

    @Override
    public void onError(String requestName) {
        // Closes refresh dialog if it is currently showing
        if (this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResult(String requestName, JSONObject response) {

        if (requestName.equals("friendListRequest")) {

            try {
                FriendsParser fp = new FriendsParser();

                // Fills the list with the active friends, then the blocked ones
                this.friendsAdapter.clear();
                List<Friend> activeFriends = fp.parseFriends(response);
                // Blocked friends are appended after the active ones with the flag set to true, so
                // they always end up below them.
                this.friendsAdapter.addItems(activeFriends, false);
                List<Friend> blockedFriends = fp
                        .parseBlockedFriends(response);
                this.friendsAdapter.addItems(blockedFriends, true);

                // Check if there are any pending invitations (unread).
                boolean invitationsRead = fp.parseInvitationsRead(response);
                // Unread invitations switch the header button to the red pin.
                if (!invitationsRead)
                    this.invitationButton.setImageResource(R.drawable.pinlocation_original_red);
                else
                    this.invitationButton.setImageResource(R.drawable.pinlocation_original);
            } catch (JSONException e) {
                e.printStackTrace();
                // Shows dialog telling user something went wrong
                DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
            }

            // Sits outside the try, so the indicator closes even when parsing fails.
            if (this.swipeRefreshLayout.isRefreshing()) {
                this.swipeRefreshLayout.setRefreshing(false);
            }
        } else if (requestName.equals("friendBlockRequest")) {
            this.reloadFriends();
        } else if (requestName.equals("friendUnblockRequest")) {
            this.reloadFriends();
        } else if (requestName.equals("friendSendRequest")) {
            // A response without friendName changes nothing and does not count toward the rating
            // prompt.
            try {
                // Checks if the notification was properly sent
                if (response.has("friendName")) {
                    // Get the friend name from server response
                    String friendName = response.getString("friendName");
                    Friend friendItem = this.friendsAdapter.findByName(friendName);
                    this.friendsAdapter.moveToTop(friendItem);
                    // Increments and persists tapCount
                    incrementTapCount();

                    // Take moment to rate us
                    if ((tapCount % 50 == 0) && (rememberLater == true)){
                        // Shown when the count after incrementing is a multiple of 50 and
                        // rememberLater is on. Pressing Later at 50 leaves the count at 51, so the
                        // next prompt comes at 100.
                        showRateUsDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestName.equals("friendDeleteRequest")) {
            this.reloadFriends();
        }
    }

    // Called when user clicks on the Block/Unblock button
    public void handleBlockUnblockButton(View v) {
        // Block or unblock is chosen by comparing the button text with the block label, so the
        // label holds the state. The friend is read from the FriendFrameLayout two parents up, so
        // the button must stay at that depth or the cast fails.
        if (v instanceof Button) {
            // Get the selected Button
            Button selectedButton = (Button) v;
            // Checks if user should carry on with block or unblock action
            if (selectedButton.getText().toString()
                    .equals(this.getString(R.string.home_activity_back_block_button))) {
                // Make a request to block the friend
                BlockFriendTask blockFriendTask = new BlockFriendTask(this, this);
                blockFriendTask
                        .execute(new BasicNameValuePair("friendName",
                                ((FriendFrameLayout) selectedButton.getParent().getParent()).getFriend().getUser().getUserName()));
            } else {
                // Make a request to unblock the friend
                UnblockFriendTask unblockFriendTask = new UnblockFriendTask(this, this);
                unblockFriendTask
                        .execute(new BasicNameValuePair("friendName",
                                ((FriendFrameLayout) selectedButton.getParent().getParent()).getFriend().getUser().getUserName()));
            }
        }
    }

    // Called when user clicks on the Delete button
    public void handleDeleteButton(View v) {
        // Same two-parents-up lookup as the block button, so both depend on the same row layout.
        if (v instanceof Button) {
            // Get the selected Button
            Button selectedButton = (Button) v;
            // Make a request to delete the friend
            DeleteFriendTask deleteFriendTask = new DeleteFriendTask(this, this);
            deleteFriendTask
                    .execute(new BasicNameValuePair("friendName",
                            ((FriendFrameLayout) selectedButton.getParent().getParent()).getFriend().getUser().getUserName()));
        }
    }


    /**
     * The friend name is taken from the button's text. Nothing opens until a location provider is
     * on.
     */
    public void handleDoubleTap(View v) {

        // Gets the button that was clicked
        Button friendButton = (Button) v;

        if (!isLocationEnabled()) {
            showLocationDialog();
            return;
        }

        Intent locationIntent = new Intent(this, LocationActivity.class);
        // Gets the name of the button
        locationIntent.putExtra("friendname_key", friendButton.getText().toString());

        // Starts location activity
        ActivityUtils.startIntentWithAnimation(this, false, locationIntent, false);

    }

    // Called when the INVITATION button is clicked
    public void handleInvitationButton(View view) {
        // Starts invitation list activity
        ActivityUtils.startActivityWithAnimation(this,
                InvitationListActivity.class, false, false);
    }

    // Called when the MORE button is clicked
    public void handleMoreButton(View v) {
        // Request code 1 is the value onActivityResult treats as the settings screen.
        ActivityUtils.startActivityForResult(this, SettingsActivity.class, 1);
    }

    // Called when the user clicks on a group button
    public void handleSeeGroupButton(View v) {
        // Gets the button that was clicked
        Button friendButton = (Button) v;
        Intent groupDetailsIntent = new Intent(this, GroupDetailsActivity.class);
        groupDetailsIntent.putExtra(
                "groupName",
                ((FriendFrameLayout) friendButton
                        .getParent().getParent()).getFriend()
                        .getUser().getUserName());

        // Starts group details activity
        ActivityUtils.startIntentWithAnimation(this, false, groupDetailsIntent, false);
    }

    // a friend button was clicked
    public void handleSendButton(View v) {
        // The button text is sent as the friend name, and the button's parent must be a
        // RelativeLayout for the cast to work.
        if (v instanceof Button) {
            // Get the selected Button
            Button selectedButton = (Button) v;

            // Make a request to notify the selected friend

            SendUserNotificationTask notificationTask = new SendUserNotificationTask(HomeActivity.this, (RelativeLayout) selectedButton.getParent(), this);

            notificationTask.execute(new BasicNameValuePair(
                    "friendName", selectedButton.getText().toString()));
        }
    }

    // Called when starting another activity returns
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result does nothing. From settings, a result carrying logout_key returns to
        // InitialActivity with CLEAR_TOP, and any other OK result reloads the friends.
        boolean logoutAction = false;

        // Checks if back button was pressed on the called activity
        if (resultCode == RESULT_CANCELED) {
            // Does nothing in this case
        } else if (requestCode == 1 && resultCode == RESULT_OK) { // Setting Screen

            // Checks if the user is trying to logout an whether the intent was
            // delivered or not
            if (intent != null && intent.hasExtra("logout_key")) {
                logoutAction = intent.hasExtra("logout_key");

                if (logoutAction) {

                    // Creates a new intent object
                    final Intent startIntent = new Intent(this, InitialActivity.class);
                    // Clears the activities on top of the started one
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Starts intent
                    ActivityUtils.startIntent(this, true, startIntent);
                }
            } else {
                this.reloadFriends();
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.home_activity);

        // Analytics
        trackScreen("Home Screen");

        // Gets top row layout
        LayoutInflater li = this.getLayoutInflater();
        View topRow = li.inflate(R.layout.home_activity_top_row, null);

        this.friendsListView = ((RefreshSwipeListView) this
                .findViewById(R.id.home_activity_main_list));

        this.swipeRefreshLayout = ((CustomSwipeRefreshLayout) this
                .findViewById(R.id.home_activity_swipe_container));
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.baseYellow,
                R.color.baseOrange, R.color.baseYellow, R.color.baseOrange);
        this.friendsListView.setRefreshSwipeListener(this.swipeRefreshLayout);

        // Specify the user list adapter
        this.friendsAdapter = new HomeUserAdapter(this);

        // Adds the list header
        this.friendsListView.addHeaderView(topRow);

        // Set the list adapter
        this.friendsListView.setAdapter(this.friendsAdapter);

        // The invitation button lives in the list header, so it is looked up on topRow, not on the
        // activity.
        this.invitationButton = (ImageView) topRow.findViewById(R.id.home_activity_top_row_invitation_button);

        // get tapCount and rememberLater
        tapCount = getPreferenceInt("tapCount");
        rememberLater = getPreferenceBoolean("rememberLater");

        // Request to retrieve the friends
        this.swipeRefreshLayout.setRefreshing(true);
        this.onRefresh();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Handles back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the device home screen instead of finishing, so HomeActivity stays in the
            // back stack. Returning true consumes the key.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Request to retrieve the friends
        this.onRefresh();
    }



}
