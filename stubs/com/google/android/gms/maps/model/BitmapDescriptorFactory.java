// Stand-in for BitmapDescriptorFactory (Google Play services maps), which can't be had here: makes
// the image names that markers carry.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Ignores resourceId, unlike the real factory.
        return new BitmapDescriptor();
    }
}
