/*
 * Shows the members of the group named by the "groupName" intent extra, and lets its owner open an
 * editor. Each onResume shows the loading layout, installs a fresh GroupDetailsAdapter and runs
 * GroupDetailsTask for that name. A "detailsGroupRequest" result is parsed into the group field
 * and fills the adapter. If the owner's username equals the stored "name" preference, the edit
 * button is shown, then loading is hidden. handleEditButton relies on that loaded group and passes
 * its name and member usernames to GroupEditActivity, while handleOKButton does nothing.
 */
package com.drabevan.brejaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.json.GroupParser;
import com.drabevan.brejaapp.request.GroupDetailsTask;
import com.drabevan.brejaapp.component.FontTextView;
import com.drabevan.brejaapp.component.GroupDetailsAdapter;
import com.drabevan.brejaapp.model.Friend;
import com.drabevan.brejaapp.model.Group;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends BaseNavigationActivity implements ResultCallback<JSONObject> {

    // Layouts
    private LinearLayout loadingLayout;
    private LinearLayout containerLayout;

    // Components
    private ListView membersListView;
    private GroupDetailsAdapter membersAdapter;
    private Button editButton;

    /**
     * Stays null until the first successful details result, so handleEditButton needs a loaded
     * group to work.
     */
    private Group group;
    /**
     * Built at construction with this activity as context; it is read only when comparing the
     * group owner with the stored "name" value.
     */
    PreferenceHelper preferences = new PreferenceHelper(GroupDetailsActivity.this);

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

        // On a JSONException a toast is shown and showLoading(false) is not reached, so the
        // loading layout stays visible.
        if (requestName.equals("detailsGroupRequest")) {
            try {
                GroupParser grp = new GroupParser();
                this.group = grp.parseGroup(response);
                this.membersAdapter.clear();
                this.membersAdapter.addItems(this.group.getFriends(), false);

                // This is the only place the edit button's visibility is changed; nothing in this
                // class hides it again.
                if (group.getOwner().getUserName().equals(preferences.getString("name")))
                    editButton.setVisibility(View.VISIBLE);

                this.showLoading(false);
            } catch (JSONException e) {
                e.printStackTrace();
                // Shows dialog telling user something went wrong
                DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
            }
        }
    }

    public void handleEditButton(View view) {
        List<String> friendGroupArray = new ArrayList<String>();
        for (Friend friend : this.group.getFriends()) {
            friendGroupArray.add(friend.getUser().getUserName());
        }

        Intent startIntent = new Intent(this, GroupEditActivity.class);
        startIntent.putExtra("groupName", this.group.getGroupName());
        // The cast holds because friendGroupArray was created as an ArrayList above.
        startIntent.putStringArrayListExtra("friend_group_list", (ArrayList<String>) friendGroupArray);

        // Starts group edit activity
        ActivityUtils.startIntentWithAnimation(this, false, startIntent, false);
    }

    @Override
    public void handleOKButton(View v) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.group_details_activity);

        //title of the group
        FontTextView groupText = (FontTextView) this.findViewById(R.id.group_details_group_name);
        // The title comes from the same "groupName" extra that onResume sends to the server.
        groupText.setText(this.getIntent().getStringExtra("groupName"));

        // Get layouts
        this.containerLayout = (LinearLayout) this
                .findViewById(R.id.group_details_activity_components_container);
        this.loadingLayout = (LinearLayout) this
                .findViewById(R.id.group_details_activity_loading_container);

        // Get components
        this.membersListView = (ListView) this.findViewById(R.id.group_details_user_listview);
        this.editButton = (Button) this.findViewById(R.id.group_details_edit_button);

        // Specify the user list adapter
        this.membersAdapter = new GroupDetailsAdapter(this);
        // Set the list adapter
        this.membersListView.setAdapter(this.membersAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from GroupEditActivity, so the member list is fetched again
        // each time; the adapter set in onCreate is replaced here.
        this.showLoading(true);

        // Specify the user list adapter
        this.membersAdapter = new GroupDetailsAdapter(this);
        // Set the list adapter
        this.membersListView.setAdapter(this.membersAdapter);

        GroupDetailsTask groupDetailsTask = new GroupDetailsTask(GroupDetailsActivity.this, this);

        List<NameValuePair> gp = new ArrayList<NameValuePair>();

        // Add parameters
        gp.add(new BasicNameValuePair("groupName", this.getIntent().getStringExtra("groupName")));

        // The request carries a single parameter, the group name.
        groupDetailsTask.execute(gp.toArray(new NameValuePair[gp.size()]));
    }
}
