// Stand-in for GoogleMap (Google Play services maps), which can't be had here. It draws no map
// tiles or markers: it keeps what the code puts on it (markers, circles, the camera, the UI
// settings, the listeners), calls the listeners as a map does, and shows the open info window
// over the map's view. click(LatLng) and clickInfoWindow(Marker) do what a user's touch does.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Makes the view of a marker's info window: the whole window, or else only its contents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    // The view size assumed while the map's view has none yet
    private static final int DEFAULT_WIDTH_DP = 360;
    private static final int DEFAULT_HEIGHT_DP = 640;
    // How far above its point a marker's info window sits: a pin's height
    private static final int PIN_HEIGHT_DP = 40;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private FrameLayout view;
    private boolean loaded;
    private boolean cameraChangePending;
    private Marker shownMarker;
    private View infoWindow;

    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {
    }

    /** The fragment's view is made: the map loads, and says so once the main looper runs. */
    void attach(final FrameLayout mapView) {
        view = mapView;
        // The info window follows its point when the view takes its size.
        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (view == mapView) {
                    placeInfoWindow();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                loaded = true;
                placeInfoWindow();
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    void detach() {
        if (view != null && infoWindow != null) {
            view.removeView(infoWindow);
        }
        view = null;
        loaded = false;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null && loaded) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedCallback == callback) {
                        callback.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in draws no tiles, so every type looks the same. */
    public void setMapType(int type) {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.change.apply(camera);
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, to.target.latitude));
        camera = new CameraPosition(new LatLng(latitude, to.target.longitude), Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)));
        placeInfoWindow();
        // The listener hears of the camera once it has come to rest, after the moves made in one go.
        if (!cameraChangePending) {
            cameraChangePending = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cameraChangePending = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
            });
        }
    }

    /** Moves the camera; the stand-in shows no animation, it arrives at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new Projection(camera, view.getWidth() / density, view.getHeight() / density, density);
        }
        return new Projection(camera, DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void showInfoWindow() {
                if (markers.contains(this)) {
                    openInfoWindow(this);
                }
            }

            @Override
            public boolean isInfoWindowShown() {
                return shownMarker == this;
            }

            @Override
            public void remove() {
                if (shownMarker == this) {
                    closeInfoWindow();
                }
                markers.remove(this);
            }
        };
        markers.add(marker);
        return marker;
    }

    /**
     * This returns nothing, unlike the real addCircle, which returns a Circle.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /** Takes every marker and circle off the map. */
    public void clear() {
        closeInfoWindow();
        markers.clear();
        circles.clear();
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        // The real GoogleMap has no way to list its markers or circles; this and getCircles exist
        // only in this stub.
        return new ArrayList<Marker>(markers);
    }

    /** The circles on the map, oldest first. */
    public List<CircleOptions> getCircles() {
        return new ArrayList<CircleOptions>(circles);
    }

    /** A user's tap on the map at point: it closes the open info window, then tells the listener. */
    public void click(LatLng point) {
        closeInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * A user's tap on the marker's info window. A window that is not open yet is opened first, as a
     * tap on the marker does.
     */
    public void clickInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (shownMarker != marker) {
            openInfoWindow(marker);
        }
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private void openInfoWindow(final Marker marker) {
        closeInfoWindow();
        shownMarker = marker;
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (view == null && contents == null) {
                return;
            }
            window = frame(contents != null ? contents : defaultContents(marker));
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInfoWindow(marker);
            }
        });
        infoWindow = window;
        placeInfoWindow();
    }

    private void closeInfoWindow() {
        if (view != null && infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        shownMarker = null;
    }

    // The default window: a white frame around the contents
    private View frame(View contents) {
        FrameLayout frame = new FrameLayout(contents.getContext());
        int padding = Math.round(8 * contents.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    // The default contents: the marker's title over its snippet
    private View defaultContents(Marker marker) {
        LinearLayout contents = new LinearLayout(view.getContext());
        contents.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(view.getContext());
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        contents.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(view.getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            contents.addView(snippet);
        }
        return contents;
    }

    // Puts the open info window over the map's view, centred just above its marker's point.
    private void placeInfoWindow() {
        if (view == null || infoWindow == null) {
            return;
        }
        if (infoWindow.getParent() != view) {
            if (infoWindow.getParent() != null) {
                ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
            }
            view.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Point point = getProjection().toScreenLocation(shownMarker.getPosition());
        infoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float pin = PIN_HEIGHT_DP * view.getResources().getDisplayMetrics().density;
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - pin - infoWindow.getMeasuredHeight());
    }
}
