// Stand-in for BitmapDescriptor (Google Play services maps), which can't be had here: names the
// image a marker is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the image comes from. */
    public int getResourceId() {
        return resourceId;
    }
}
