// Stand-in for Projection (Google Play services maps), which can't be had here: maps between the
// world and the map's view with Web-Mercator math. At zoom z the world is 256 * 2^z dp wide.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** The latitude where the square Web-Mercator world ends. */
    static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final double widthDp;
    private final double heightDp;
    private final float density;

    Projection(CameraPosition camera, double widthDp, double heightDp, float density) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.density = density;
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    private static double y(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double latitude(double y, double world) {
        double clamped = Math.max(0, Math.min(world, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped / world))));
    }

    /**
     * Fills only latLngBounds; the real VisibleRegion also gives the four corner points.
     */
    public VisibleRegion getVisibleRegion() {
        double world = worldSize();
        double cx = x(camera.target.longitude, world), cy = y(camera.target.latitude, world);
        double west, east;
        if (widthDp >= world) {
            west = -180;
            east = 180;
        } else {
            west = (cx - widthDp / 2) / world * 360 - 180;
            east = (cx + widthDp / 2) / world * 360 - 180;
        }
        LatLng southwest = new LatLng(latitude(cy + heightDp / 2, world), west);
        LatLng northeast = new LatLng(latitude(cy - heightDp / 2, world), east);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** Where a point shows in the map's view, in pixels from its top left corner. */
    Point toScreenLocation(LatLng point) {
        // Reachable only from this package, whereas the real toScreenLocation is public.
        double world = worldSize();
        double dx = x(point.longitude, world) - x(camera.target.longitude, world);
        // The shorter way round the world
        if (dx > world / 2) {
            dx -= world;
        } else if (dx < -world / 2) {
            dx += world;
        }
        double dy = y(point.latitude, world) - y(camera.target.latitude, world);
        return new Point((int) Math.round((widthDp / 2 + dx) * density), (int) Math.round((heightDp / 2 + dy) * density));
    }
}
