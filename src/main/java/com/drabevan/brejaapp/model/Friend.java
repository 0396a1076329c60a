package com.drabevan.brejaapp.model;

public class Friend
{

                private User user;
                private boolean blocked;
                private boolean group;

                public Friend()
                {
                }

/**
 * With this constructor, group stays false.
 */
public Friend(User user1, boolean flag)
{
                user = user1;
                blocked = flag;
}

public Friend(User user1, boolean flag, boolean flag1)
{
                user = user1;
                blocked = flag;
                group = flag1;
}

public User getUser()
{
                return user;
}

public boolean isBlocked()
{
                return blocked;
}

public boolean isGroup()
{
                return group;
}

@Override
public String toString()
{
                // The user part is the user's own toString output.
                return "Friend{user=" + user + ", blocked=" + blocked + ", group=" + group + '}';
}
}
