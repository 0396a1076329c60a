/*
 * Model of a friend entry: the User it wraps, whether it is blocked and whether it stands for a
 * group. Flags not passed to a constructor stay false, and user stays null after the no-argument
 * constructor.
 */
package com.drabevan.brejaapp.model;

public class Friend
{

                private User user;
                private boolean blocked;
                private boolean group;

                public Friend()
                {
                }

public Friend(User user, boolean blocked)
{
                this.user = user;
                this.blocked = blocked;
}

public Friend(User user, boolean blocked, boolean group)
{
                this.user = user;
                this.blocked = blocked;
                this.group = group;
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
                return "Friend{user=" + user + ", blocked=" + blocked + ", group=" + group + '}';
}
}
