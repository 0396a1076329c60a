/*
 * Holder for a phone contact's names, email and phone numbers. It is built empty and filled
 * through setters.
 */
package com.drabevan.brejaapp.model.contact;

import java.util.List;

public class Contact
{

    private String firstName;
    private String lastName;
    private String email;
    private List<String> phoneNumbers;

    public Contact()
    {
    }

    public String getEmail()
    {
        return email;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getFullName()
    {
        // Null or empty names are replaced with "" in the fields themselves, so this getter
        // changes the object. The result always holds one space: a first name with no last name
        // gives that name plus a trailing space, and no names at all give " ".
        if(firstName == null || firstName.isEmpty())
        {
            firstName = "";
        }
        if(lastName == null || lastName.isEmpty())
        {
            lastName = "";
        }
        return String.format("%s %s", firstName, lastName);
    }

    public List<String> getPhoneNumbers()
    {
        return phoneNumbers;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public void setPhoneNumbers(List<String> phoneNumbers)
    {
        this.phoneNumbers = phoneNumbers;
    }
}
