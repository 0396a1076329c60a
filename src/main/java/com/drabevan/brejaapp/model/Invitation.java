package com.drabevan.brejaapp.model;

import com.drabevan.brejaapp.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Invitation
{

                private int status;
                private String title;
                private String description;
                private String inviter;
                private Date date;
                private Place place;

                public Invitation(String title, String description, String inviter, Date date, Place place)
                {
                                this.title = title;
                                this.description = description;
                                this.inviter = inviter;
                                this.date = date;
                                this.place = place;
                }

public String getTitle()
{
                return title;
}

public String getDescription()
{
                return description;
}

public String getInviter()
{
                return inviter;
}

public Place getPlace()
{
                return place;
}

public Date getDate()
{
                return date;
}

public int getStatus()
{
                return status;
}

/**
 * A new SimpleDateFormat is made per call, so no instance is shared between threads. Month names
 * follow the default locale, and a null date throws. For example, 3 March 18:30 becomes "March
 * 3%s 18:30" before the suffix is filled in.
 */
public String getFormattedDate()
{
                // The quoted '%s' survives date formatting and is then replaced by the day suffix
                return String.format(new SimpleDateFormat("MMMM d'%s' HH:mm").format(date), DateFormatter.getDaySuffix(date));
}
}
