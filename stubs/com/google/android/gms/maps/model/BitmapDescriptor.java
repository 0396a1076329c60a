// Stand-in for BitmapDescriptor (Google Play services maps), which can't be had here: the image a
// marker is drawn with; the stand-in map draws no markers, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
