/*
 * Fills a map marker's info window with the marker's title and snippet from an inflated layout,
 * while the map keeps drawing its default frame around that content. The inflater is fetched once
 * in the constructor and reused on every call.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.drabevan.brejaapp.R;

public class ArrowMarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;
    /**
     * Holds only the view returned last; every call to getInfoContents replaces it.
     */
    private View infoView;
    private LayoutInflater inflater;

    public ArrowMarkerInfoWindowAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map call getInfoContents and place its result in the default
        // window frame.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on each call. Because there is no parent, the layout root's
        // layout_ attributes are not applied.
        infoView = inflater.inflate(R.layout.location_info_window, null);
        TextView title = (TextView) infoView.findViewById(R.id.title);
        // A marker with a null title or snippet gets an empty text view rather than an error.
        title.setText(marker.getTitle());
        TextView snippet = (TextView) infoView.findViewById(R.id.snippet);
        snippet.setText(marker.getSnippet());
        return infoView;
    }
}
