/* Plain stand-in for the Baidu map SDK: a zoom level or a centre to move the map to. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final float zoom;
    final LatLng target;

    MapStatusUpdate(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
