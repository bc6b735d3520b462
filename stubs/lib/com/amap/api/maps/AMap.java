/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.AMap), a host service not rebuilt here.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one {@link MapView}. It keeps the markers, circles, camera and "my location" fix
 * that its view draws, and calls the listeners the way the map SDK does: camera moves are
 * applied on the main looper and then reported through onCameraChange and onCameraChangeFinish;
 * taps on the view become marker, info window or map clicks; onMapLoaded comes once, after the
 * view's first layout.
 */
public class AMap {
    /** Zoom levels the map can show. */
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    /** Before any move the map shows Beijing at zoom 10, as the map SDK does. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private Marker infoWindowMarker;

    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        overlayChanged();
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        overlayChanged();
        return circle;
    }

    /**
     * The move is applied on the main looper, after the caller returns; until then
     * {@link #getCameraPosition()} answers the old camera.
     */
    public final void animateCamera(final CameraUpdate update) {
        // The move is applied in one step with a single onCameraChange and onCameraChangeFinish,
        // while the SDK animates over time and reports onCameraChange repeatedly as the camera
        // moves.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view.isDestroyed()) {
                    return;
                }
                CameraPosition next = update.applyTo(camera);
                float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
                camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
                view.cameraChanged();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
            }
        });
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Removes every marker and circle, and the info window shown.
     */
    public final void clear() {
        markers.clear();
        circles.clear();
        infoWindowMarker = null;
        view.setInfoWindow(null, null);
        overlayChanged();
    }

    public final void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    /**
     * Switching on activates the location source; its first fix recenters the camera. Switching
     * off deactivates it and removes the fix from the map.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            final LocationSource source = locationSource;
            source.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!myLocationEnabled || locationSource != source || location == null) {
                        return;
                    }
                    boolean first = myLocation == null;
                    myLocation = location;
                    overlayChanged();
                    if (first) {
                        animateCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                }
            });
        } else {
            locationSource.deactivate();
            myLocation = null;
            overlayChanged();
        }
    }

    // ---- stand-in plumbing, used by Marker, Circle and MapView ----

    public void overlayChanged() {
        view.overlaysChanged();
    }

    public void removeMarker(Marker marker) {
        if (markers.remove(marker)) {
            hideInfoWindow(marker);
            overlayChanged();
        }
    }

    public void removeCircle(Circle circle) {
        if (circles.remove(circle)) {
            overlayChanged();
        }
    }

    /**
     * The adapter's getInfoWindow is asked first, then its getInfoContents; without either the
     * window shows the marker's title and snippet.
     */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            window = view.defaultInfoWindow(marker);
        }
        infoWindowMarker = window != null ? marker : null;
        view.setInfoWindow(marker, window);
    }

    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.setInfoWindow(null, null);
        }
    }

    List<Marker> getMarkers() {
        return markers;
    }

    List<Circle> getCircles() {
        return circles;
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    Location getMyLocation() {
        return myLocation;
    }

    void mapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    /**
     * Without a listener, or when it does not consume the click, the marker's info window opens.
     */
    void markerClicked(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
    }

    void infoWindowClicked(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void mapClicked(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
