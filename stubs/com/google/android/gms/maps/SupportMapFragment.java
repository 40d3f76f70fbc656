// Stand-in for Google Maps' SupportMapFragment (support library): a plain view that draws the markers as dots around the camera target; drag pans, a tap clicks a marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map tiles or marker icons. Markers appear as red dots placed by their offset in degrees
 * from the camera target, and a marker's title is drawn above it while its info window is shown.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = view.map;
        for (OnMapReadyCallback callback : pending) post(callback);
        pending.clear();
        return view;
    }

    /** The callback runs on the main thread once the map view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) pending.add(callback);
        else post(callback);
    }

    private void post(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private static class MapView extends View {
        final GoogleMap map = new GoogleMap(this);
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapView(Context context) {
            super(context);
            density = getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(0xFFE8E4D8);
            dotPaint.setColor(Color.RED);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(14 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        /** Pixels per degree at the camera's zoom (256 px tiles cover 360 degrees at zoom 0). */
        private float scale() {
            return (float) (256 * density * Math.pow(2, map.getCameraPosition().zoom) / 360);
        }

        private float x(LatLng point) {
            return getWidth() / 2f + (float) (point.longitude - map.getCameraPosition().target.longitude) * scale();
        }

        private float y(LatLng point) {
            // Latitude maps linearly to y here, whereas Google Maps uses the Mercator projection,
            // so points far from the equator sit closer together vertically than on the real map.
            return getHeight() / 2f - (float) (point.latitude - map.getCameraPosition().target.latitude) * scale();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Marker marker : map.getMarkers()) {
                float x = x(marker.getPosition()), y = y(marker.getPosition());
                canvas.drawCircle(x, y, 6 * density, dotPaint);
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    canvas.drawText(marker.getTitle(), x, y - 10 * density, textPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only one-finger drags pan the camera; the pinch and double-tap zoom gestures of the
            // real map are not handled.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) return true;
                    dragging = true;
                    CameraPosition camera = map.getCameraPosition();
                    LatLng target = new LatLng(camera.target.latitude + (event.getY() - lastY) / scale(),
                            camera.target.longitude - (event.getX() - lastX) / scale());
                    lastX = event.getX();
                    lastY = event.getY();
                    map.moveTo(CameraPosition.fromLatLngZoom(target, camera.zoom));
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) map.settle();
                    else tap(event.getX(), event.getY());
                    return true;
                default:
                    return true;
            }
        }

        private void tap(float tapX, float tapY) {
            for (Marker marker : map.getMarkers()) {
                if (Math.hypot(x(marker.getPosition()) - tapX, y(marker.getPosition()) - tapY) < 24 * density) {
                    map.clickMarker(marker);
                    return;
                }
            }
        }
    }
}
