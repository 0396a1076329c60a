/*
 * Builds a Group from the nested group object, or returns null when the group key is absent. Each
 * string in groupUsers becomes a Friend wrapping a User with that value, and groupName and
 * groupOwner supply the name and owner. If the group object lacks groupUsers, groupName or
 * groupOwner, JSONException is thrown.
 */
package com.drabevan.brejaapp.json;

import java.util.ArrayList;
import java.util.List;

import com.drabevan.brejaapp.model.Friend;
import com.drabevan.brejaapp.model.Group;
import com.drabevan.brejaapp.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser {
    public Group parseGroup(JSONObject jsonObject) throws JSONException {
        Group group;

        if (jsonObject.has("group")) {
            JSONObject groupObject = jsonObject.getJSONObject("group");
            JSONArray groupFriends = groupObject.getJSONArray("groupUsers");
            List<Friend> friends = new ArrayList<>();

            for (int i = 0 ; i < groupFriends.length() ; i++) {
                friends.add(new Friend(new User(groupFriends.getString(i)), false));
            }

            group = new Group(groupObject.getString("groupName"), new User(groupObject.getString("groupOwner")), friends);
        } else {
            group = null;
        }

        return group;
    }
}
