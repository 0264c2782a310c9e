/* Plain stand-in for the Baidu map SDK: the map draws in the input coordinates, so convert() returns them unchanged. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private LatLng mSource;

    /**
     * The type is ignored; Baidu converts both types into its BD09 coordinates.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        mSource = source;
        return this;
    }

    public LatLng convert() {
        return mSource;
    }
}
