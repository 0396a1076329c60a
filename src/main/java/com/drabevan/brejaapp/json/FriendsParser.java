/*
 * Turns a JSON response into Friend lists and an invitations-read flag. Each list method returns
 * null, not an empty list, when its top-level key is absent, so callers must tell a missing list
 * from an empty one. Every contact is read the same way: the display name falls back to the
 * userFriend value when no full name is given, and the User is built from userFriend plus that
 * display name.
 */
package com.drabevan.brejaapp.json;

import java.util.ArrayList;
import java.util.List;

import com.drabevan.brejaapp.model.Friend;
import com.drabevan.brejaapp.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsParser {
    public List<Friend> parseFriends(JSONObject jsonObject) throws JSONException {
        List<Friend> friends;

        if (jsonObject.has("friends")) {
            JSONArray contacts = jsonObject.getJSONArray("friends");
            // Presized to the array length, since every contact is kept.
            friends = new ArrayList<>(contacts.length());

            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                // Example: {"userFriend":"x"} gives name "x"; if "userFriendFullName" is also
                // present, that value is used instead.
                String name = contact.has("userFriendFullName") ? contact.getString("userFriendFullName") : contact.getString("userFriend");
                // A missing group key counts as false; only a group number above 0 counts as true,
                // so 0 and negatives give false.
                boolean inGroup = contact.has("group") && contact.getInt("group") > 0;

                User user = new User(contact.getString("userFriend"), name);
                // The second argument is false here, while parseBlockedFriends passes true for the
                // same position.
                Friend friend = new Friend(user, false, inGroup);
                friends.add(friend);
            }
        } else {
            friends = null;
        }

        return friends;
    }

    public List<Friend> parseBlockedFriends(JSONObject jsonObject) throws JSONException {
        List<Friend> friends;

        if (jsonObject.has("friendsBlocked")) {
            JSONArray contacts = jsonObject.getJSONArray("friendsBlocked");
            friends = new ArrayList<>(contacts.length());

            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                String name = contact.has("userFriendFullName") ? contact.getString("userFriendFullName") : contact.getString("userFriend");
                boolean inGroup = contact.has("group") && contact.getInt("group") > 0;

                User user = new User(contact.getString("userFriend"), name);
                // Same contact handling as parseFriends, but read from friendsBlocked and with
                // true as the second argument.
                Friend friend = new Friend(user, true, inGroup);
                friends.add(friend);
            }
        } else {
            friends = null;
        }

        return friends;
    }

    public List<Friend> parseFriendsWithoutGroup(JSONObject jsonObject) throws JSONException {
        List<Friend> friends;

        if (jsonObject.has("friends")) {
            JSONArray contacts = jsonObject.getJSONArray("friends");
            // Not presized, because the filter below skips contacts and the final size is unknown.
            friends = new ArrayList<>();

            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);

                // Keeps only contacts whose group key is present and equal to 0; a missing key or
                // any other number, negatives included, skips the contact.
                if (!contact.has("group") || contact.getInt("group") != 0) {
                    continue;
                }

                String name = contact.has("userFriendFullName") ? contact.getString("userFriendFullName") : contact.getString("userFriend");

                User user = new User(contact.getString("userFriend"), name);
                Friend friend = new Friend(user, false, false);
                friends.add(friend);
            }
        } else {
            friends = null;
        }

        return friends;
    }

    public Boolean parseInvitationsRead(JSONObject jsonObject) throws JSONException {
        // The boxed Boolean lets a missing key come back as null; a value that cannot be read as a
        // boolean throws JSONException.
        return jsonObject.has("invitationsRead") ? jsonObject.getBoolean("invitationsRead") : null;
    }
}
