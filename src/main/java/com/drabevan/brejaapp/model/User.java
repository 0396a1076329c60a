package com.drabevan.brejaapp.model;

public class User
{

                private String userName;
                private String fullName;

/**
 * With this constructor, the full name is the user name.
 */
public User(String s)
{
                this(s, s);
}

public User(String s, String s1)
{
                userName = s;
                fullName = s1;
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
