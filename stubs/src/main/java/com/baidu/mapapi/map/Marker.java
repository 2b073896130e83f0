// Stand-in for the Baidu map SDK's Marker: a marker on the map, made by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public class Marker {
    final MarkerOptions options;
    final long addedAt;

    Marker(MarkerOptions options, long addedAt) {
        this.options = options;
        this.addedAt = addedAt;
    }
}
