/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.MapView), a host service not rebuilt here.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A plain view that draws its {@link AMap}'s circles, markers and "my location" fix on a blank
 * background (no map tiles), in Web Mercator around the camera. The info window shown is a child
 * view standing over its marker. A tap on a marker, on the info window or elsewhere is passed to
 * the map's listeners.
 */
public class MapView extends FrameLayout {
    private static final double EARTH_RADIUS = 6378137.0;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean loadPosted;
    private boolean destroyed;
    private View infoWindow;
    private Marker infoWindowMarker;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls have empty bodies and the view draws without them, while the SDK's map
     * is not set up until onCreate is called.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * After this no camera move or load callback is delivered.
     */
    public void onDestroy() {
        destroyed = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    void overlaysChanged() {
        invalidate();
        requestLayout();
    }

    void cameraChanged() {
        invalidate();
        requestLayout();
    }

    /**
     * Replaces the info window shown; a null window hides it.
     */
    void setInfoWindow(final Marker marker, View window) {
        if (infoWindow != null && infoWindow != window) {
            removeView(infoWindow);
        }
        infoWindow = window;
        infoWindowMarker = window != null ? marker : null;
        if (window != null) {
            if (window.getParent() != this) {
                if (window.getParent() instanceof ViewGroup) {
                    ((ViewGroup) window.getParent()).removeView(window);
                }
                addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.infoWindowClicked(marker);
                }
            });
        }
        requestLayout();
        invalidate();
    }

    /**
     * The window for a marker whose adapter gives none: its title and snippet, or nothing when
     * both are empty.
     */
    View defaultInfoWindow(Marker marker) {
        String title = marker.getTitle() != null ? marker.getTitle() : "";
        String snippet = marker.getSnippet() != null ? marker.getSnippet() : "";
        if (title.length() == 0 && snippet.length() == 0) {
            return null;
        }
        TextView text = new TextView(getContext());
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(title.length() > 0 && snippet.length() > 0 ? title + "\n" + snippet : title + snippet);
        return text;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker != null && infoWindowMarker.getPosition() != null) {
            PointF p = toScreen(infoWindowMarker.getPosition());
            int iconHeight = 0;
            if (infoWindowMarker.getIcon() != null) {
                Bitmap icon = infoWindowMarker.getIcon().getBitmap(getContext());
                iconHeight = icon != null ? icon.getHeight() : 0;
            }
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int x = Math.round(p.x) - w / 2;
            int y = Math.round(p.y) - iconHeight - h;
            infoWindow.layout(x, y, x + w, y + h);
        }
        if (!loadPosted && !destroyed) {
            loadPosted = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        map.mapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFF2EFE9);
        double worldSize = worldSize();
        for (Circle circle : map.getCircles()) {
            if (circle.getCenter() == null) {
                continue;
            }
            PointF c = toScreen(circle.getCenter());
            float r = (float) metersToPixels(circle.getRadius(), circle.getCenter().latitude, worldSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(c.x, c.y, r, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : markersInDrawOrder()) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
            }
        }
        Location fix = map.getMyLocation();
        if (fix != null) {
            float density = getResources().getDisplayMetrics().density;
            PointF p = toScreen(new LatLng(fix.getLatitude(), fix.getLongitude()));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(0xFF3A8DDE);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are acted on. Drags and pinches never pan or zoom the camera here, unlike the
        // SDK, where they move the map and raise camera change callbacks.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The topmost marker under the point gets the click; otherwise the map does.
     */
    private void tap(float x, float y) {
        List<Marker> ordered = markersInDrawOrder();
        float density = getResources().getDisplayMetrics().density;
        for (int i = ordered.size() - 1; i >= 0; i--) {
            Marker marker = ordered.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            float w = icon != null ? icon.getWidth() : 12 * density;
            float h = icon != null ? icon.getHeight() : 12 * density;
            float top = icon != null ? p.y - h : p.y - h / 2;
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= top && y <= top + h) {
                map.markerClicked(marker);
                return;
            }
        }
        map.mapClicked(fromScreen(x, y));
    }

    /**
     * Lower z-index first; equal ones in the order they were added.
     */
    private List<Marker> markersInDrawOrder() {
        List<Marker> ordered = new ArrayList<Marker>(map.getMarkers());
        Collections.sort(ordered, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return ordered;
    }

    private double worldSize() {
        return 256.0 * getResources().getDisplayMetrics().density * Math.pow(2.0, map.getCameraPosition().zoom);
    }

    private static double worldX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private static double worldY(double latitude, double worldSize) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    /**
     * Tilt and bearing are ignored, so the picture is always flat and north-up, unlike the SDK.
     */
    private PointF toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = worldSize();
        double x = worldX(point.longitude, worldSize) - worldX(camera.target.longitude, worldSize) + getWidth() / 2.0;
        double y = worldY(point.latitude, worldSize) - worldY(camera.target.latitude, worldSize) + getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    private LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = worldSize();
        double wx = worldX(camera.target.longitude, worldSize) + x - getWidth() / 2.0;
        double wy = worldY(camera.target.latitude, worldSize) + y - getHeight() / 2.0;
        double longitude = wx / worldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
        return new LatLng(latitude, longitude);
    }

    private static double metersToPixels(double meters, double latitude, double worldSize) {
        double metersPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize;
        return meters / metersPerPixel;
    }
}
