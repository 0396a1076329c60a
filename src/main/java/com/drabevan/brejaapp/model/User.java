/*
 * Holds a user name and a full name, set only through the constructors. The one-argument form
 * reuses the name for both, and toString prints both values in quotes.
 */
package com.drabevan.brejaapp.model;

public class User
{

                private String userName;
                private String fullName;

/**
 * With this constructor, the full name is the user name.
 */
public User(String userName)
{
                this(userName, userName);
}

public User(String userName, String fullName)
{
                this.userName = userName;
                this.fullName = fullName;
}

public String getUserName()
{
                return userName;
}

public String getFullName()
{
                return fullName;
}

@Override
public String toString()
{
                return "User{userName='" + userName + '\'' + ", fullName='" + fullName + '\'' + '}';
}
}
