/*
 * Adapts a list of places to rows that show each place's name, address, coordinates and distance
 * from a user location. The location must be set with setLocation before any row is drawn, because
 * getView reads it for every row. clearPlaces and addPlaces change the list and request a redraw.
 * Each row's root view also gets its Place attached, and a holder in the view's tag keeps the row
 * layout between reuses.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.model.Place;
import com.drabevan.brejaapp.util.GeoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlaceListAdapter extends BaseAdapter {

    private List<Place> items;

    private Context context;

    private LayoutInflater inflater;

    private Location location;

    public PlaceListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Exclui todos os itens.
     */
    public void clearPlaces() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Seta o current location do usuário.
     */
    public void setLocation(Location location) {
        // Replacing the location does not redraw, so visible rows keep the old distance until the
        // list redraws them, e.g. after addPlaces or clearPlaces.
        this.location = location;
    }

    /**
     * Adiciona itens
     *
     * @param places itens a serem adicionados.
     */
    public void addPlaces(Collection<Place> places) {
        // Null input is ignored without a redraw; duplicates are appended like any other place.
        if (places != null) {
            items.addAll(places);
            // Com isso a lista será redesenhada automaticamente.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlaceRowHolder holder;

        Place place = (Place) getItem(position);

        //Se a convertView =null ,  Está sendo desenhado na tela pela primeira vez.
        if (convertView == null) {
            //Infla uma janela passando o layout "xml".
            convertView = inflater.inflate(R.layout.location_activity_place_row, parent, false);
            ((PlaceFrameLayout) convertView).setPlace(place);
            // The inflated root must be a PlaceFrameLayout for the cast above, and it receives the
            // place of this position.
            holder = new PlaceRowHolder(this);
            holder.row = (RelativeLayout) convertView.findViewById(R.id.location_activity_place_row);
            FontTextView placeName = (FontTextView) holder.row.findViewById(R.id.location_place_name);
            FontTextView placeAddress = (FontTextView) holder.row.findViewById(R.id.location_place_address);
            FontTextView placeDistance = (FontTextView) holder.row.findViewById(R.id.location_place_distance);
            TextView placeLatitude = (TextView) holder.row.findViewById(R.id.location_latitude);
            TextView placeLongitude = (TextView) holder.row.findViewById(R.id.location_longitude);
            placeName.setText(place.getName());
            placeAddress.setText(place.getAddress());
            // The user's coordinates go first and the place's second; the result is labeled in
            // kilometres below.
            double distance = GeoUtils.haversineDistance(location.getLatitude(), location.getLongitude(), place.getLatitude(), place.getLongitude());
            // The pattern "##.##" keeps at most two fraction digits, drops trailing zeros, puts no
            // cap on the integer part and uses the default locale's separator: 3.14159 gives "3.14
            // Km", 2.5 gives "2.5 Km" and 123.456 gives "123.46 Km".
            DecimalFormat format = new DecimalFormat("##.##");
            String distanceInKm = format.format(distance).concat(" Km");
            placeDistance.setText(distanceInKm);
            // Coordinates are written with String.valueOf at full double precision, e.g. -23.5
            // stays "-23.5".
            placeLatitude.setText(String.valueOf(place.getLatitude()));
            placeLongitude.setText(String.valueOf(place.getLongitude()));
            // Interessante, posso injetar a view e funciona depois. Logo não é necessário recria-la.
            convertView.setTag(holder);
        } else {
            // Reused row: every field and the attached place are rewritten, since the view last
            // showed another position.
            holder = (PlaceRowHolder) convertView.getTag();
            ((PlaceFrameLayout) convertView).setPlace(place);
            holder.row = (RelativeLayout) convertView.findViewById(R.id.location_activity_place_row);
            FontTextView placeName = (FontTextView) holder.row.findViewById(R.id.location_place_name);
            FontTextView placeAddress = (FontTextView) holder.row.findViewById(R.id.location_place_address);
            FontTextView placeDistance = (FontTextView) holder.row.findViewById(R.id.location_place_distance);
            TextView placeLatitude = (TextView) holder.row.findViewById(R.id.location_latitude);
            TextView placeLongitude = (TextView) holder.row.findViewById(R.id.location_longitude);
            placeName.setText(place.getName());
            placeAddress.setText(place.getAddress());
            // Uses the same distance and format as the inflated branch, so both branches must stay
            // in step.
            double distance = GeoUtils.haversineDistance(location.getLatitude(), location.getLongitude(), place.getLatitude(), place.getLongitude());
            DecimalFormat format = new DecimalFormat("##.##");
            String distanceInKm = format.format(distance).concat(" Km");
            placeDistance.setText(distanceInKm);
            placeLatitude.setText(String.valueOf(place.getLatitude()));
            placeLongitude.setText(String.valueOf(place.getLongitude()));
            convertView.setTag(holder);
        }
        // Unlike the invitation and locale adapters, no height or color is forced here, so the
        // layout's own size and background apply.
        return convertView;
    }
}
