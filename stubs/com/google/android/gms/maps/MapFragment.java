// Stand-in for MapFragment (Google Play services maps), which can't be had here: a framework
// fragment whose view is a plain map-coloured frame. GoogleMap draws no tiles; it keeps what the
// code puts on the map, and shows the open info window in this frame.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    // A pale land colour, so the map's place shows
    private static final int LAND_COLOR = 0xFFE9E5DC;

    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain coloured frame; the real view draws map tiles.
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(LAND_COLOR);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMap().attach((FrameLayout) view);
    }

    @Override
    public void onDestroyView() {
        getMap().detach();
        super.onDestroyView();
    }

    /** This fragment's map; the same one for the fragment's whole life. */
    public GoogleMap getMap() {
        // Never null here, unlike the real getMap before the map is ready.
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
