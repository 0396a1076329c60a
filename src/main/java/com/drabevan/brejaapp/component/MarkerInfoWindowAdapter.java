/*
 * Supplies custom contents for Google Maps marker info windows. It shows the marker's title and
 * snippet in the location_info_window layout, with the arrow view hidden. Returning null from
 * getInfoWindow makes the map keep its default frame and ask getInfoContents for the inner view.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.drabevan.brejaapp.R;

/**
 * Provides the info window contents of a Marker.
 * 
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
    public MarkerInfoWindowAdapter( Context contextParam )
    {
        context = contextParam;
        
        inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }
    
    @Override
    public View getInfoWindow( final Marker marker )
    {
        return null;
    }
    
    @Override
    public View getInfoContents( final Marker marker )
    {
        // A new view is inflated on every call with no parent, and infoView holds only the latest
        // one. GONE removes the arrow from layout as well as hiding it.
        infoView = inflater.inflate( R.layout.location_info_window, null );
        
        ( (TextView)infoView.findViewById( R.id.title ) ).setText( marker.getTitle() );
        ( (TextView)infoView.findViewById( R.id.snippet ) ).setText( marker.getSnippet() );
        
        infoView.findViewById( R.id.mapview_arrow ).setVisibility( View.GONE );
        
        return infoView;
    }
    
    private Context     context;
    private LayoutInflater  inflater;
    private View    infoView;
}
