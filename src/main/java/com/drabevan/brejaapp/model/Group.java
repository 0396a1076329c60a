/*
 * Named group with an owning User and a list of Friend members. All three values are set once in
 * the constructor and only read afterwards.
 */
package com.drabevan.brejaapp.model;

import java.util.List;

public class Group
{

                private String groupName;
    private User owner;
                private List<Friend> friends;

                public Group(String groupName, User owner, List<Friend> friends)
                {
                                this.groupName = groupName;
                                this.owner = owner;
                                this.friends = friends;
                }

public String getGroupName()
{
                return groupName;
}

public User getOwner()
{
                return owner;
}

public List<Friend> getFriends()
{
                // Returns the stored list itself, so changes made through it show up in the group.
                return friends;
}

@Override
public String toString()
{
                // Calls toString on friends directly, so a group built with a null list throws
                // NullPointerException here.
                return "Group{groupName='" + groupName + '\'' + ", groupOwner=" + owner + ", groupFriends=" + friends.toString() + '}';
}
}
