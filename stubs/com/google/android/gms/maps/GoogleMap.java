// Stand-in for the Google Maps SDK GoogleMap. It keeps the markers and the camera, and its plain
// view draws the markers as dots and turns taps into map or marker clicks through a linear
// projection: at zoom z the 360 degrees of longitude span 256 * 2^z dp, latitude at the same scale.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, which projects with Web Mercator, this map scales latitude linearly, so away
 * from the equator markers and tapped points land where a real map would not put them. The view
 * has no pan, zoom or rotate gestures. The camera moves only through moveCamera, animateCamera or
 * the default centring on a tapped marker. Each marker is drawn as the same red dot; its icon,
 * title and snippet are kept but never shown, while the SDK draws the icon and, on a default
 * marker click, also opens an info window.
 */
public class GoogleMap {
    private static final float MARKER_RADIUS_DP = 6f;
    private static final float TOUCH_RADIUS_DP = 24f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private View view;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        redraw();
    }

    // No animation here: the camera is where it is going at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] added = new Marker[1];
        added[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markers.remove(added[0]);
                redraw();
            }
        });
        markers.add(added[0]);
        redraw();
        return added[0];
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    View createView(Context context) {
        view = new MapView(context);
        return view;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    private float degreesPerPixel(float density) {
        return (float) (360.0 / (256.0 * density * Math.pow(2, camera.zoom)));
    }

    private float screenX(LatLng point, float width, float degreesPerPixel) {
        double dLng = point.longitude - camera.target.longitude;
        dLng = ((dLng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return (float) (width / 2 + dLng / degreesPerPixel);
    }

    private float screenY(LatLng point, float height, float degreesPerPixel) {
        return (float) (height / 2 - (point.latitude - camera.target.latitude) / degreesPerPixel);
    }

    // The nearest marker within the touch radius gets the click; if nobody consumes it the SDK's
    // default applies (the camera centres on the marker). Elsewhere the tap is a map click.
    private void tap(float x, float y, float width, float height, float density) {
        float degreesPerPixel = degreesPerPixel(density);
        Marker nearest = null;
        float nearestDistance = TOUCH_RADIUS_DP * density;
        for (Marker marker : markers) {
            float distance = (float) Math.hypot(screenX(marker.getPosition(), width, degreesPerPixel) - x,
                    screenY(marker.getPosition(), height, degreesPerPixel) - y);
            if (distance <= nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        if (nearest != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(nearest)) {
                moveCamera(CameraUpdateFactory.newLatLng(nearest.getPosition()));
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(camera.target.latitude - (y - height / 2) * degreesPerPixel,
                    camera.target.longitude + (x - width / 2) * degreesPerPixel));
        }
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final int touchSlop;
        private float downX;
        private float downY;

        MapView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(Color.rgb(170, 211, 223));
            paint.setColor(Color.rgb(200, 40, 40));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float degreesPerPixel = degreesPerPixel(density);
            for (Marker marker : markers) {
                canvas.drawCircle(screenX(marker.getPosition(), getWidth(), degreesPerPixel),
                        screenY(marker.getPosition(), getHeight(), degreesPerPixel), MARKER_RADIUS_DP * density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                tap(event.getX(), event.getY(), getWidth(), getHeight(), density);
            }
            return true;
        }
    }
}
