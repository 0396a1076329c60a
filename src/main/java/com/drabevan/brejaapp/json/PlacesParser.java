/*
 * Converts the places array into Place objects built from name, address, latitude and longitude. A
 * missing places key gives null, and an empty array gives an empty list.
 */
package com.drabevan.brejaapp.json;

import java.util.ArrayList;
import java.util.List;

import com.drabevan.brejaapp.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesParser {
    public List<Place> parsePlaces(JSONObject jsonObject) throws JSONException {
        List<Place> places;

        if (jsonObject.has("places")) {
            JSONArray placeJSONArray = jsonObject.getJSONArray("places");
            places = new ArrayList<>(placeJSONArray.length());

            for (int i = 0; i < placeJSONArray.length(); i++) {
                JSONObject placeObject = placeJSONArray.getJSONObject(i);
                String name = placeObject.getString("name");
                String address = placeObject.getString("address");
                // getDouble also accepts numeric strings; a missing or non-numeric coordinate
                // throws JSONException and ends the whole parse.
                double latitude = placeObject.getDouble("latitude");
                double longitude = placeObject.getDouble("longitude");

                Place place = new Place(name, address, latitude, longitude);
                places.add(place);
            }
        } else {
            places = null;
        }

        return places;
    }
}
