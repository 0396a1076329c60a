// Stand-in for Marker (Google Play services maps), which can't be had here: a marker on a map. The
// map that made it opens its info window and takes it off.
package com.google.android.gms.maps.model;

/**
 * Abstract here, unlike the real Marker, which is a final class.
 */
public abstract class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;

    protected Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Opens this marker's info window, closing any other. */
    public abstract void showInfoWindow();

    public abstract boolean isInfoWindowShown();

    /** Takes this marker off its map. */
    public abstract void remove();
}
