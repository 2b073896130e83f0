// Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView (centre and zoom, map type,
// markers, the info window) and its listeners; MapView draws it.
package com.baidu.mapapi.map;

import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    private final MapView mapView;
    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(39.915, 116.404);
    float zoom = 12f;
    int mapType = MAP_TYPE_NORMAL;
    InfoWindow infoWindow;
    OnMarkerDragListener markerDragListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            target = update.target;
        }
        zoom = update.zoom;
        mapView.mapChanged();
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        mapView.mapChanged();
    }

    public Marker addOverlay(MarkerOptions options) {
        if (options == null || options.position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker(options, SystemClock.uptimeMillis());
        markers.add(marker);
        mapView.mapChanged();
        return marker;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.markerDragListener = listener;
    }

    /** Shows the info window, replacing the one shown before. */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = window;
        if (window != null && window.view != null) {
            mapView.addView(window.view);
        }
        mapView.mapChanged();
    }

    /** Removes every marker and the info window. */
    public void clear() {
        markers.clear();
        showInfoWindow(null);
    }
}
