package com.drabevan.brejaapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.json.FriendsParser;
import com.drabevan.brejaapp.request.FriendListTask;
import com.drabevan.brejaapp.request.UpdateGroupTask;
import com.drabevan.brejaapp.component.CreateGroupAdapter;
import com.drabevan.brejaapp.component.FontTextView;
import com.drabevan.brejaapp.model.Friend;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a group's membership. It lists the user's friends that have no group, highlights those
 * already in selectedFriends and sends the whole selection on OK.
 */
public class GroupEditActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {

    // Layouts
    private LinearLayout loadingLayout;
    private LinearLayout containerLayout;

    // Components
    private ListView friendsListView;
    private CreateGroupAdapter friendsAdapter;
    private FontTextView groupNameText;

    // Stores friends that were added on this session
    private List<String> selectedFriends;

    private void showLoading(boolean show) {
        if (show) {
            this.containerLayout.setVisibility(View.INVISIBLE);
            this.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            this.containerLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A failed request hides the loading layout.
     */
    @Override
    public void onError(String requestName) {
        this.showLoading(false);
    }

    @Override
    public void onResult(String requestName, JSONObject response) {

        if (requestName.equals("friendListRequest")) {
            try {
                this.friendsAdapter.clear();

                FriendsParser friendsParser = new FriendsParser();

                List<Friend> newFriendsList = friendsParser.parseFriendsWithoutGroup(response);

                // Highlighting compares against selectedFriends, which survives resumes. Changes
                // made this session keep showing after each refetch.
                this.friendsAdapter.addItemsWithHighlight(newFriendsList, false, false, this.selectedFriends);

                this.showLoading(false);
            } catch (JSONException e) {
                e.printStackTrace();
                // Shows dialog telling user something went wrong
                DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
            }
        } else if (requestName.equals("updateGroupRequest")) {
            // A saved update goes back to HomeActivity and closes this screen.
            ActivityUtils.startActivityAndFinish(this, HomeActivity.class);
        }
    }

    // Called when a friend item is clicked
    public void handleFriendButton(View v) {
        if (v instanceof Button) {
            // get the selected Button
            final Button selectedButton = (Button) v;

            // Get username
            String friendName = selectedButton.getText().toString();

            // The name was read before the button text is replaced below, because the button's
            // text is the friend name. A member can always be removed; a friend is added only
            // while fewer than 10 are selected, so the group holds at most 10.
            if (this.selectedFriends.size() < 10 || this.selectedFriends.contains(friendName)) {
                if (!this.selectedFriends.contains(friendName)) {
                    //highlight selected friends
                    selectedButton.setText(this.getResources().getString(
                            (R.string.group_add_text)));
                    // The runnable receives the button and name and runs 800 ms later, so the add
                    // text stays on the button for that long.
                    Handler h = new Handler();
                    h.postDelayed(
                            new GroupEditColorTextRunnable(this, selectedButton,
                                    friendName), 800);
                    this.selectedFriends.add(friendName);
                } else {
                    //set the friends button to white
                    selectedButton.setTextColor(this.getResources().getColor((R.color.white)));
                    selectedButton.setText(this.getResources().getString(
                            (R.string.group_removed_text)));
                    Handler h2 = new Handler();
                    h2.postDelayed(
                            new GroupEditTextRunnable(this, selectedButton,
                                    friendName), 800);
                    this.selectedFriends.remove(friendName);
                }
            } else {
                DialogUtils.showToast(this, R.string.alert_group_maximum_size_message);
            }
        }
    }

    // Called when the OK button is clicked
    @Override
    public void handleOKButton(View v) {

        // Makes sure user is not trying to save an empty group
        if (this.selectedFriends.size() > 0) {

            //request to update the group
            UpdateGroupTask groupUpdateTask = new UpdateGroupTask(
                    GroupEditActivity.this, this);

            // One groupName pair is followed by one friendsGroup pair per selected friend, so
            // three friends give four pairs.
            List<NameValuePair> gp = new ArrayList<NameValuePair>();

            // Shows loading layout
            this.showLoading(true);

            // Add parameters
            gp.add(new BasicNameValuePair("groupName", this.getIntent().getStringExtra("groupName")));
            for (String friend : this.selectedFriends)
                gp.add(new BasicNameValuePair("friendsGroup", friend));

            // Starting request
            groupUpdateTask
                    .execute(gp.toArray(new NameValuePair[gp.size()]));

        } else {
            // Shows dialog telling user something went wrong
            DialogUtils.showToast(this, R.string.alert_group_empty_message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.group_edit_activity);

        // Get layouts
        this.containerLayout = (LinearLayout) this
                .findViewById(R.id.group_edit_activity_components_container);
        this.loadingLayout = (LinearLayout) this
                .findViewById(R.id.group_edit_activity_loading_container);

        // Get components
        this.friendsListView = (ListView) this
                .findViewById(R.id.group_edit_activity_listview_friends);
        this.groupNameText = (FontTextView) this
                .findViewById(R.id.group_edit_group_name);

        // Gets list of selected friends from intent
        this.selectedFriends = this.getIntent()
                .getStringArrayListExtra("friend_group_list");

        // selectedFriends starts as the member list passed by GroupDetailsActivity and is changed
        // in place by handleFriendButton.
        this.groupNameText.setText(this.getIntent().getStringExtra("groupName"));

        // Specify the user list adapter
        this.friendsAdapter = new CreateGroupAdapter(this);
        // Set the list adapter
        this.friendsListView.setAdapter(this.friendsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the friend list is refetched each time the screen comes back.
        this.showLoading(true);

        // Request to retrieve the friends
        FriendListTask friendListTask = new FriendListTask(this, this);
        friendListTask.execute();
    }

}
