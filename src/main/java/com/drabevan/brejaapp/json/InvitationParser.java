/*
 * Reads one invitation object into an Invitation with its id, two user names, a parsed date and a
 * nested Place, or returns null when the invitation key is absent.
 */
package com.drabevan.brejaapp.json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.drabevan.brejaapp.model.Invitation;
import com.drabevan.brejaapp.model.Place;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationParser {
    public Invitation parseInvitation(JSONObject jsonObject) throws ParseException, JSONException {
        Invitation invitation;

        if (jsonObject.has("invitation")) {
            JSONObject invitationObject = jsonObject.getJSONObject("invitation");
            // dateWhen must be a two-digit day, month and four-digit year, then 24-hour hours and
            // minutes; text that does not fit throws ParseException. The format uses the default
            // locale and time zone.
            Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(invitationObject.getString("dateWhen"));
            // The place object is looked up once per field, and name, address, latitude and
            // longitude must all be present or JSONException is thrown.
            invitation = new Invitation(invitationObject.getString("id"), invitationObject.getString("userName"), invitationObject.getString("ownerUserName"), date,
                    new Place(invitationObject.getJSONObject("place").getString("name"), invitationObject.getJSONObject("place").getString("address"),
                            invitationObject.getJSONObject("place").getDouble("latitude"), invitationObject.getJSONObject("place").getDouble("longitude")));
        } else {
            invitation = null;
        }

        return invitation;
    }
}
