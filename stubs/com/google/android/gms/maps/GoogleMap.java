// Stand-in for Google Maps' GoogleMap: keeps markers and the camera in memory and reports camera moves; no tiles are drawn.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private int nextMarkerId;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMarkerClickListener onMarkerClickListener;

    // The camera comes to rest after the code that moved it has run, as on a real map.
    private final Runnable cameraIdle = new Runnable() {
        @Override
        public void run() {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        }
    };

    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) marker.remove();
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.applyTo(cameraPosition));
        settle();
    }

    /** Same as moveCamera: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The stand-in shows no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    void moveTo(CameraPosition position) {
        cameraPosition = position;
        mapView.invalidate();
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
    }

    void settle() {
        handler.removeCallbacks(cameraIdle);
        handler.post(cameraIdle);
    }

    /** Markers still on the map (removed ones are dropped here). */
    List<Marker> getMarkers() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (!it.next().isVisible()) it.remove();
        }
        return markers;
    }

    /** A tap on a marker: the listener may handle it, otherwise the marker's info window opens. */
    void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
    }
}
