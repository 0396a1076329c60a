/*
 * Reads the invitations array into a list of Invitation objects. Each element is built the same
 * way as in InvitationParser, from a dateWhen in dd/MM/yyyy HH:mm and a nested place. A missing
 * invitations key gives null rather than an empty list.
 */
package com.drabevan.brejaapp.json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.drabevan.brejaapp.model.Invitation;
import com.drabevan.brejaapp.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationsParser {
    public List<Invitation> parseInvitations(JSONObject jsonObject) throws ParseException, JSONException {
        List<Invitation> invitations;

        if (jsonObject.has("invitations")) {
            JSONArray invitationObjects = jsonObject.getJSONArray("invitations");
            // Presized to the array length, since every element becomes one Invitation.
            invitations = new ArrayList<>(invitationObjects.length());

            for (int i = 0; i < invitationObjects.length(); i++) {
                JSONObject invitationObject = invitationObjects.getJSONObject(i);
                // A fresh formatter is made for each element. Nothing is caught, so one bad date
                // or missing field throws out of the method, and no partial list is returned.
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(invitationObject.getString("dateWhen"));
                Invitation invitation = new Invitation(invitationObject.getString("id"), invitationObject.getString("userName"), invitationObject.getString("ownerUserName"), date,
                        new Place(invitationObject.getJSONObject("place").getString("name"), invitationObject.getJSONObject("place").getString("address"),
                                invitationObject.getJSONObject("place").getDouble("latitude"), invitationObject.getJSONObject("place").getDouble("longitude")));
                invitations.add(invitation);
            }
        } else {
            invitations = null;
        }

        return invitations;
    }
}
